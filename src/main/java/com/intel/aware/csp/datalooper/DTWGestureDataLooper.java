/*
 * Runs one of two sensor sessions, chosen by the mode in the JSON start option: 4 matches gestures
 * against stored templates, 1 enrolls a new template, and any other mode throws. In match mode,
 * one gesture node is configured with an OptionT that carries the template lines read from
 * external storage. Each polled result from that node goes to the callback as MatchData JSON. In
 * enroll mode three nodes run together: the accelerometer node waits for a run of stable readings
 * and then sets the shared enrolling flag, after which the spotting node feeds samples to the
 * native code and reports progress as EnrollData JSON, saving the template when the native count
 * reaches three. The mode field that startNodes stores tells stopNodes which nodes to remove.
 */
package com.intel.aware.csp.datalooper;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;

public class DTWGestureDataLooper extends DataLooper {
    /**
     * Native processor used by the enroll callbacks: the spotting node calls dtwInit when it is
     * added and dtwClean when it is removed, with dtwProcess calls in between.
     */
    private DTWGestureJni jni = new DTWGestureJni();

    //TEMPLATE SUPPORT
    private int mode;

    //MATCH
    private DataNode gestureNode;
    /**
     * Built only in match mode, from the parsed Option plus the loaded template lines; its JSON is
     * what configures the match node.
     */
    private OptionT optionT;
    /**
     * Template file names under the user-defined-gesture directory of external storage. Index 0
     * backs classMask bit 0x1 and optionT.template1, and index 1 backs bit 0x2 and template2.
     * Enrollment writes to the slot given by Option.index, so only 0 and 1 name a file.
     */
    private static String[] templateFiles =
        new String[]{"dtwgs_template0.txt", "dtwgs_template1.txt"};

    //ENROLL
    private int index;
    /**
     * Accelerometer node, used in enroll mode only; its readings decide when enrollment begins.
     */
    private DataNode accelNode;
    /**
     * Spotting node, used in enroll mode only; its samples reach the native code only after
     * enrolling is set.
     */
    private DataNode spottingNode;
    /**
     * Shared by the accel and spotting callbacks: false while waiting for stable readings, and
     * true once 21 consecutive stable readings have arrived.
     */
    private boolean enrolling;
    /**
     * Number of consecutive accelerometer readings inside the stable window; any reading outside
     * the window resets it to 0.
     */
    private int stableCount;

    /*
     * if have enrolled template, we can choose the right one to use.
     * mode use int:
     * 1-enroll 4-match
     * classMask use bits:
     * 1-template1 2-template2
     * */
    public static class Option {
        /**
         * Filled by Gson from the start option JSON. A field missing from the JSON stays 0, so an
         * option without a mode falls into the unsupported-mode branch. level is only copied into
         * OptionT.
         */
        public int mode;
        public int index;
        public int classMask;
        public int level;
    }

    /**
     * Same fields as Option plus the two template lines. It is serialized by Gson in match mode,
     * and a null template is left out of that JSON because Gson skips null fields by default.
     */
    public static class OptionT {
        public int mode;
        public int index;
        public int classMask;
        public int level;
        public String template1;
        public String template2;
    }

    /**
     * Match payload. With Gson, gesture number 2 serializes as
     * {"error":"none","value":{"dtwgesture":"2"}}. An error payload leaves value null, so only the
     * error field appears.
     */
    public static class MatchData {
        public String error;
        public MatchDataValue value;

        public MatchData() {
            error = "none";
        }

        public static class MatchDataValue {
            public String dtwgesture;

            public MatchDataValue(String s) {
                dtwgesture = s;
            }
        }
    }

    //enroll progress sent to the callback
    public static class EnrollData {
        /**
         * error stays none on progress reports; value then carries ready, 1, 2, success, fail,
         * ignore, small_force or unlike.
         */
        public String error;
        public EnrollDataValue value;

        public EnrollData() {
            error = "none";
        }

        public static class EnrollDataValue {
            public String dtwgs_enroll;

            public EnrollDataValue(String s) {
                dtwgs_enroll = s;
            }
        }
    }

    @Override
    protected final void startNodes(final DataPoller poller, String optionJson) throws Exception {
        // Cleared here so every session starts in the waiting phase, whatever an earlier session
        // left behind.
        enrolling = false;
        // Gson returns null for a null or empty option string, hence the check below; malformed
        // JSON throws from fromJson instead.
        Option option = getGson().fromJson(optionJson, Option.class);
        if (option == null) {
            throw new Exception("option fromJson failed");
        }

        // Stored before branching so that stopNodes can choose which nodes to remove.
        mode = option.mode;
        if (option.mode == 4) { //match mode
            // Match node, created with 40 as its sample interval argument. createNode returns null
            // when the service is absent or the node is unavailable, which is checked below.
            gestureNode = createNode("dtwgs", 40, new DataNode.Callback() {
                @Override
                public void onNodeAdded(DataNode node) throws Exception {
                    // The node is started, and onStarted reported, only when the poller adds it.
                    node.start();
                    getCallback().onStarted(getSelf());
                }

                @Override
                public void onNodeRemoved(DataNode node) throws Exception {
                    node.stop();
                    getCallback().onStopped(getSelf());
                }

                @Override
                public void onNodePolled(DataNode node) throws Exception {
                    // Any failure, including a missing fd, map or gsnum, is rethrown to the poller
                    // wrapped in a new Exception.
                    try {
                        Integer fd = node.fd();
                        if (fd == null) {
                            throw new Exception("node fd is null");
                        }

                        Map<String, Object> map = node.mapFromFd(fd, "dtwgs_data");
                        if (map == null) {
                            throw new Exception("map from fd failed");
                        }

                        // Cast to Integer, so a map value of another type throws
                        // ClassCastException, which is wrapped like the other failures.
                        Integer gsnum = (Integer) map.get("gsnum");
                        if (gsnum == null) {
                            throw new Exception("gsnum is null from map");
                        }

                        MatchData matchData = new MatchData();
                        // The gesture number is sent as a decimal string, so 2 becomes "2".
                        matchData.value = new MatchData.MatchDataValue(Integer.toString(gsnum));
                        String json = getGson().toJson(matchData);
                        getCallback().onData(getSelf(), json);
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                }

                @Override
                public void onError(DataNode node, String message) {
                    // value stays null on errors. A failure while reporting is only printed,
                    // because this method cannot throw.
                    try {
                        MatchData matchData = new MatchData();
                        matchData.error = "Error in Reading Thread of DTWGS Match: " + message;
                        String json = getGson().toJson(matchData);
                        getCallback().onError(getSelf(), json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (gestureNode == null) {
                throw new Exception("Failed to create DataNode DTWGS");
            }

            // create template match option
            optionT = new OptionT();
            optionT.mode = option.mode;
            optionT.index = option.index;
            optionT.classMask = option.classMask;
            optionT.level = option.level;
            optionT.template1 = null;
            optionT.template2 = null;

            // Each requested template is read separately; a file that cannot be read leaves its
            // template null and is only logged.
            if ((option.classMask & 0x1) != 0) {
                String t1 = loadTemplate(0);
                if (t1 != null) {
                    optionT.template1 = t1;
                } else {
                    Log.d("DTWGestureDataLooper", "null returned by loadTemplate 0");
                }
            }
            if ((option.classMask & 0x2) != 0) {
                String t2 = loadTemplate(1);
                if (t2 != null) {
                    optionT.template2 = t2;
                } else {
                    Log.d("DTWGestureDataLooper", "null returned by loadTemplate 1");
                }
            }
            // Clears the bit of each template that failed to load, so the mask sent to the node
            // matches the templates present: classMask 3 with only file 0 readable becomes 1.
            if (optionT.template1 == null) {
                optionT.classMask &= ~0x1;
            }
            if (optionT.template2 == null) {
                optionT.classMask &= ~0x2;
            }
            // At least one template must remain, so classMask 0, or no readable requested file,
            // ends the start with an exception.
            if ((optionT.template1 == null) && (optionT.template2 == null)) {
                throw new Exception("No template chosen");
            }
            String Json_t = getGson().toJson(optionT);
            // The node gets the OptionT JSON, not the raw option string, and is configured before
            // it is added to the poller.
            gestureNode.configFromOption(Json_t);
            poller.addNode(gestureNode);
        } else if (option.mode == 1) {  /* Enroll mode */
            // Template slot that this enrollment will overwrite through saveTemplate.
            index = option.index;
            // In enroll mode this node's callbacks only start and stop it; no data or errors are
            // reported from it.
            gestureNode = createNode("dtwgs", 40, new DataNode.Callback() {
                @Override
                public void onNodeAdded(DataNode node) throws Exception {
                    node.start();
                }

                @Override
                public void onNodeRemoved(DataNode node) throws Exception {
                    node.stop();
                }

                @Override
                public void onNodePolled(DataNode node) throws Exception {

                }

                @Override
                public void onError(DataNode node, String message) {

                }
            });
            if (gestureNode == null) {
                throw new Exception("Failed to create DataNode DTWGS");
            }

            // Resets the enroll state before the accel node can deliver any reading.
            enrolling = false;
            stableCount = 0;
            // Accelerometer node, created with 0 as its sample interval argument.
            accelNode = createNode("accel", 0, new DataNode.Callback() {
                @Override
                public void onNodeAdded(DataNode node) throws Exception {
                    node.start();
                }

                @Override
                public void onNodeRemoved(DataNode node) throws Exception {
                    node.stop();
                }

                @Override
                public void onNodePolled(DataNode node) throws Exception {
                    try {
                        Integer fd = node.fd();
                        if (fd == null) {
                            throw new Exception("node fd is null");
                        }

                        Map<String, Object> map = node.mapFromFd(fd, "accel_data");
                        if (map == null) {
                            throw new Exception("map from fd failed");
                        }

                        Integer x = (Integer) map.get("x");
                        if (x == null) {
                            throw new Exception("x is null from map");
                        }

                        Integer y = (Integer) map.get("y");
                        if (y == null) {
                            throw new Exception("y is null from map");
                        }

                        Integer z = (Integer) map.get("z");
                        if (z == null) {
                            throw new Exception("z is null from map");
                        }

                        // Only the waiting phase inspects readings; once enrolling is set, accel
                        // data is still read from the fd but ignored.
                        if (!enrolling) {
                            // Magnitude truncated to int. For x=100, y=-50, z=1000: sqrt(1012500)
                            // gives 1006, inside 700..1300. With x and y within -150..150 and z
                            // within 700..1300, the reading counts as stable.
                            int squar = (int) Math.sqrt(x * x + y * y + z * z);
                            if ((squar <= 1300) && (squar >= 700) && (x >= -150) && (x <= 150)
                                && (y >= -150) && (y <= 150) && (z >= 700) && (z <= 1300)) {
                                stableCount++;
                            } else {
                                stableCount = 0;
                            }

                            // The count must exceed 20, so the 21st consecutive stable reading
                            // starts enrolling. The count resets, and ready is sent once.
                            if (stableCount > 20) {
                                enrolling = true;
                                stableCount = 0;

                                EnrollData enrollData = new EnrollData();
                                enrollData.value = new EnrollData.EnrollDataValue("ready");
                                String json = getGson().toJson(enrollData);
                                getCallback().onData(getSelf(), json);
                                Log.i("DTWGestureDataLooper", "dtwgs acc ready polled");
                            }
                        }
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                }

                @Override
                public void onError(DataNode node, String message) {
                    try {
                        EnrollData enrollData = new EnrollData();
                        enrollData.error =
                            "Error in Reading Thread of DTWGS acc enroll: " + message;
                        String json = getGson().toJson(enrollData);
                        getCallback().onError(getSelf(), json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (accelNode == null) {
                throw new Exception("Failed to create DataNode Accel");
            }

            // Spotting node, created with 15 as its sample interval argument. Adding and removing
            // it brackets the native session and reports onStarted and onStopped for the enroll
            // session.
            spottingNode = createNode("gs", 15, new DataNode.Callback() {
                @Override
                public void onNodeAdded(DataNode node) throws Exception {
                    // dtwInit runs before the node starts, so native state exists before the first
                    // dtwProcess.
                    jni.dtwInit();
                    node.start();
                    getCallback().onStarted(getSelf());
                }

                @Override
                public void onNodeRemoved(DataNode node) throws Exception {
                    node.stop();
                    // Native cleanup follows node.stop(), mirroring the init-then-start order on
                    // add.
                    jni.dtwClean();
                    getCallback().onStopped(getSelf());
                }

                @Override
                public void onNodePolled(DataNode node) throws Exception {
                    try {
                        Integer fd = node.fd();
                        if (fd == null) {
                            throw new Exception("node fd is null");
                        }
                        Map<String, Object> map = node.mapFromFd(fd, "gs_data");
                        if (map == null) {
                            throw new Exception("map from fd failed");
                        }

                        // Samples that arrive before the accel node sets enrolling are read from
                        // the fd and then dropped.
                        if (enrolling) {
                            int[] sampleInt = (int[]) map.get("sample");
                            if (sampleInt == null) {
                                throw new Exception("sample is null from map");
                            }

                            // The native call takes shorts, so each int is narrowed by a cast that
                            // keeps its low 16 bits: 70000 becomes 4464.
                            short[] sample = new short[sampleInt.length];
                            for (int i = 0; i < sampleInt.length; i++) {
                                sample[i] = (short) sampleInt[i];
                            }
                            DTWGSData Buf = jni.dtwProcess(sample, sample.length);

                            // With enroll_flag 0 the report depends on enroll_cnt: 1 or 2 is sent
                            // as that number, 3 triggers saving, and any other count is sent as
                            // ignore.
                            if (Buf.enroll_flag == 0) {
                                if ((Buf.enroll_cnt < 3) && (Buf.enroll_cnt > 0)) {
                                    EnrollData enrollData = new EnrollData();
                                    enrollData.value = new EnrollData.EnrollDataValue(
                                        Integer.toString(Buf.enroll_cnt));
                                    String json = getGson().toJson(enrollData);
                                    getCallback().onData(getSelf(), json);
                                    Log.i("DTWGestureDataLooper", "enroll count polled");
                                } else if (Buf.enroll_cnt == 3) {
                                    // Writes only the first Buf.size bytes of Buf.buf to the slot
                                    // chosen by index. success or fail is reported in either case.
                                    boolean success = saveTemplate(Buf.buf, Buf.size, index);
                                    if (success) {
                                        EnrollData enrollData = new EnrollData();
                                        enrollData.value = new EnrollData.EnrollDataValue(
                                            "success");
                                        String json = getGson().toJson(enrollData);
                                        getCallback().onData(getSelf(), json);
                                    } else {
                                        Log.d("DTWGestureDataLooper", "create template failed");
                                        EnrollData enrollData = new EnrollData();
                                        enrollData.value = new EnrollData.EnrollDataValue("fail");
                                        String json = getGson().toJson(enrollData);
                                        getCallback().onData(getSelf(), json);
                                    }
                                } else {
                                    EnrollData enrollData = new EnrollData();
                                    enrollData.value = new EnrollData.EnrollDataValue("ignore");
                                    String json = getGson().toJson(enrollData);
                                    getCallback().onData(getSelf(), json);
                                    Log.i("DTWGestureDataLooper", "enroll ignore polled");
                                }
                            } else if (Buf.enroll_flag == 1) {
                                EnrollData enrollData = new EnrollData();
                                enrollData.value = new EnrollData.EnrollDataValue("small_force");
                                String json = getGson().toJson(enrollData);
                                getCallback().onData(getSelf(), json);
                                Log.i("DTWGestureDataLooper", "enroll excep small force polled");
                            } else if (Buf.enroll_flag == 2) {
                                EnrollData enrollData = new EnrollData();
                                enrollData.value = new EnrollData.EnrollDataValue("unlike");
                                String json = getGson().toJson(enrollData);
                                getCallback().onData(getSelf(), json);
                                Log.i("DTWGestureDataLooper", "enroll excep unlike polled");
                            }
                        }
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                }

                @Override
                public void onError(DataNode node, String message) {
                    try {
                        EnrollData enrollData = new EnrollData();
                        enrollData.error = "Error in Reading Thread of DTWGS GS in enroll: " + message;
                        String json = getGson().toJson(enrollData);
                        getCallback().onError(getSelf(), json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (spottingNode == null) {
                throw new Exception("Failed to create DataNode Spotting");
            }

            // Enroll mode passes the raw option JSON to the gesture node, while the accel and
            // spotting nodes get a null option.
            gestureNode.config(1, 0, optionJson, 0);
            // Nodes are added in the order gesture, accel, spotting, and stopNodes removes them in
            // the same order.
            poller.addNode(gestureNode);

            accelNode.config(10, 0, null, 0);
            poller.addNode(accelNode);

            spottingNode.config(1, 0, null, 0);
            poller.addNode(spottingNode);
        } else {
            Log.e("DTWGestureDataLooper", "Unsupported operation mode");
            throw new Exception("Unsupported operation mode");
        }
    }

    /**
     * Returns the first line of template file index without its line terminator, which is the hex
     * line saveTemplate writes. It returns null when storage is not mounted, the directory or file
     * is missing, the file is empty, or reading throws.
     */
    private String loadTemplate(int index) {
        String read_auto = null;
        BufferedReader read_br = null;
        FileReader read_fr = null;

        try {
            if (!isStorageMounted()) {
                return read_auto;
            }

            File sd = Environment.getExternalStorageDirectory();
            File f = new File(sd.getPath() + "/user-defined-gesture");
            Log.d("DTWGestureDataLooper", f.toString());

            File file = null;
            if (!f.exists()) {
                Log.d("DTWGestureDataLooper", "The specified directory does not exist...");
                return read_auto;
            } else {
                file = new File(f.toString() + "/" + DTWGestureDataLooper.templateFiles[index]);
                if (!file.isFile() || !file.exists()) {
                    Log.e("DTWGestureDataLooper", "Can not open specified file");
                    return read_auto;
                }
            }

            read_fr = new FileReader(file);
            read_br = new BufferedReader(read_fr);
            read_auto = read_br.readLine();
            if (read_auto != null) {
                Log.i("DTWGestureDataLooper", "line read: " + read_auto);
            }
        } catch (Exception eRead) {
            eRead.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps. Close failures are
            // only printed and do not change the returned line.
            try {
                if (read_br != null) {
                    read_br.close();
                }
                if (read_fr != null) {
                    read_fr.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return read_auto;
    }

    /**
     * Overwrites template file index with one line: size as at least four lowercase hex digits,
     * then each of the first size bytes as two hex digits, then a newline. For size 2 and data
     * {0x1a, (byte)0xff} the line is 00021aff. Returns false when storage is not mounted or any
     * step throws, including data shorter than size or an index with no file name.
     */
    private boolean saveTemplate(byte[] data, int size, int index) {
        BufferedWriter auto_bw = null;
        FileWriter auto_fw = null;
        try {
            if (!isStorageMounted()) {
                return false;
            }

            File sd = Environment.getExternalStorageDirectory();
            File f = new File(sd.getPath() + "/user-defined-gesture");
            Log.d("DTWGestureDataLooper", f.toString());

            File file = null;
            if (!f.exists()) {
                Log.d("DTWGestureDataLooper", "make dir ...");
                // If the directory cannot be created, opening the FileWriter below throws and the
                // method returns false.
                f.mkdirs();
            }

            file = new File(f.toString() + "/" + templateFiles[index]);
            if (!file.exists()) {
                file.createNewFile();
                file = new File(f.toString() + "/" + templateFiles[index]);
            }

            // A FileWriter opened without append truncates any earlier template in this slot.
            auto_fw = new FileWriter(file);
            auto_bw = new BufferedWriter(auto_fw);
            // The capacity covers the four-digit size tag and two digits per byte; the trailing
            // newline just grows the builder.
            StringBuilder sb = new StringBuilder(4 + size * 2);

            sb.append(String.format("%04x", size)); //four digit tag
            for (int i = 0; i < size; i++) {
                // Formatter prints a negative byte as its unsigned value, so (byte)0xff prints ff
                // with no sign.
                sb.append(String.format("%02x", data[i]));
            }

            sb.append("\n");
            String str = sb.toString();
            auto_bw.write(str, 0, sb.length());
        } catch (Exception expW) {
            expW.printStackTrace();
            return false;
        } finally {
            // Close failures here are only printed and do not change the result.
            try {
                if (auto_bw != null) {
                    auto_bw.close();
                }
                if (auto_fw != null) {
                    auto_fw.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED, which Android uses for storage
     * mounted with read and write access.
     */
    private static boolean isStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Log.d("DTWGestureDataLooper", "Can not read/write the storage media");
        return false;
    }

    @Override
    protected final void stopNodes(DataPoller poller) throws Exception {
        // Uses the mode saved by startNodes: match mode removes its single node, enroll mode
        // removes all three, and any other mode removes nothing.
        if (mode == 4) {
            poller.removeNode(gestureNode);
        } else if (mode == 1) {
            poller.removeNode(gestureNode);
            poller.removeNode(accelNode);
            poller.removeNode(spottingNode);
        }
    }
}
