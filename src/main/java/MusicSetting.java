/*
 * Loads sound, vibration and hint settings from a single-record settings store. The record holds,
 * in order, a boolean, a byte, a boolean, a byte and a boolean, five bytes in all. If reading
 * fails for any reason, the fields take defaults: every switch on and both volumes 100. Those
 * defaults are written back only when the store has no records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class MusicSetting {
    public static boolean soundOn;
    private static int soundVolume;
    private static boolean vibrationOn;
    private static int musicVolume;
    private static boolean hintsOn;
    private static RecordStore store;

    public static void load() {
        // Works as a flag: it stays 1 only when the stored record was read without an exception.
        int ok = 1;
        try {
            RecordEnumeration enumeration = (store = RecordStore.openRecordStore("settings", false)).enumerateRecords(null, null, false);
            int nextRecordId = enumeration.nextRecordId();
            byte[] record = store.getRecord(nextRecordId);
            DataInputStream in;
            soundOn = (in = new DataInputStream(new ByteArrayInputStream(record))).readBoolean();
            // readByte is signed, so a stored volume must fit in -128 to 127; the default of 100
            // does.
            soundVolume = in.readByte();
            vibrationOn = in.readBoolean();
            musicVolume = in.readByte();
            MusicSetting.hintsOn = in.readBoolean();
            store.closeRecordStore();
        } catch (Exception ignored) {
            ok = 0;
            // A record that fails to read leaves the store open.
            try {
                // If the store never opened, store may be null, and the resulting exception is
                // caught here.
                store.closeRecordStore();
            } catch (Exception notOpen) {
            }
        }
        if (ok == 0) {
            soundOn = true;
            soundVolume = 100;
            vibrationOn = true;
            musicVolume = 100;
            MusicSetting.hintsOn = true;
            try {
                // A store that exists but holds an unreadable record keeps that record, and the
                // defaults then stay in memory only.
                if ((store = RecordStore.openRecordStore("settings", true)).getNumRecords() == 0) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    DataOutputStream out2;
                    (out2 = new DataOutputStream(buffer)).writeBoolean(soundOn);
                    out2.writeByte(soundVolume);
                    out2.writeBoolean(vibrationOn);
                    out2.writeByte(musicVolume);
                    out2.writeBoolean(MusicSetting.hintsOn);
                    store.addRecord(buffer.toByteArray(), 0, buffer.toByteArray().length);
                }
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
        }
    }
}
