/*
 * Saves and restores eleven GameState integers as one record in the RMS_GLOBALS record store. save
 * deletes the store, recreates it and writes the values in a fixed order. load reads them back in
 * that same order, so both lists must change together. Failures are swallowed: a failed save
 * removes the store, and a failed load leaves GameState as it was, apart from fields already read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class Loader {
    private static RecordStore store = null;

    static void save() {
        String name = "RMS_GLOBALS";
        // Deleting first keeps the store to a single record, which load relies on when it takes
        // whichever record the enumeration gives first.
        deleteStore();
        try {
            store = RecordStore.openRecordStore(name, true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(buffer)).writeInt(GameState.gold);
            out.writeInt(GameState.difficulty);
            out.writeInt(GameState.topScore);
            out.writeInt(GameState.speedPrice);
            out.writeInt(GameState.frictionPrice);
            out.writeInt(GameState.penalty);
            out.writeInt(GameState.currentLevel);
            out.writeInt(GameState.progress);
            out.writeInt(GameState.flag);
            out.writeInt(GameState.slot);
            out.writeInt(GameState.bonusMultiplier);
            store.addRecord(buffer.toByteArray(), 0, buffer.toByteArray().length);
            store.closeRecordStore();
        } catch (Exception ignored) {
            // Removes a partly written store, so load finds no store rather than a short record.
            deleteStore();
        } finally {
            // On success the store was already closed above, and the second close's exception is
            // swallowed.
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ignored) {
                }
            }
        }
        System.out.println();
    }

    static void load() {
        String name = "RMS_GLOBALS";
        try {
            // Opening without create throws when no save exists, which leaves every GameState
            // field untouched.
            int nextRecordId = (store = RecordStore.openRecordStore(name, false)).enumerateRecords(null, null, false).nextRecordId();
            byte[] record = store.getRecord(nextRecordId);
            DataInputStream in;
            GameState.gold = (in = new DataInputStream(new ByteArrayInputStream(record))).readInt();
            GameState.difficulty = in.readInt();
            GameState.topScore = in.readInt();
            GameState.speedPrice = in.readInt();
            GameState.frictionPrice = in.readInt();
            GameState.penalty = in.readInt();
            GameState.currentLevel = in.readInt();
            GameState.progress = in.readInt();
            GameState.flag = in.readInt();
            GameState.slot = in.readInt();
            GameState.bonusMultiplier = in.readInt();
            store.closeRecordStore();
        } catch (Exception ignored) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ignored) {
                }
            }
        }
        System.out.println(new StringBuffer().append("Globals.iActualLevel: ").append(GameState.progress).toString());
        System.out.println(new StringBuffer().append("Globals.iCurrentXP: ").append(GameState.flag).toString());
        System.out.println(new StringBuffer().append("iSelectedSpinner: ").append(GameState.currentLevel).toString());
        System.out.println(new StringBuffer().append("load: ").append(GameState.gold).toString());
    }

    /**
     * Deletion throws when no store exists yet, and that is ignored.
     */
    private static void deleteStore() {
        String name = "RMS_GLOBALS";
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ignored) {
        }
    }
}
