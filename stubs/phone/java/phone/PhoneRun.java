// The start command's entry (stand-in for the phone itself, see README "Start"): runs the app under
// Robolectric as a phone would, from the manifest, and replays the file named by -Dphone.input, one
// command a line ('#' starts a comment):
//   prop|system|secure KEY VALUE    a platform value (system property, Settings.System, Settings.Secure)
//   sensors TYPE...                 the phone has sensors of these types (SensorManager; 0x.. allowed)
//   boot                            BOOT_COMPLETED (values -Dphone.prop.KEY=V, -Dphone.system.KEY=V,
//                                   -Dphone.secure.KEY=V from the command line are set just before)
//   wait MS                         time passes (main looper and the app's threads)
//   clock MS                        the clock jumps ahead (e.g. to a weekly alarm)
//   feature NAME                    the phone declares a system feature
//   hub SENSOR JSON                 a sensor-hub record (file SENSOR in sensorhub.dir)
//   sensor TYPE V...                a SensorManager event of that sensor
//   screen on|off                   SCREEN_ON / SCREEN_OFF
//   broadcast ACTION [KEY=INT...]   any other broadcast (e.g. asus.com.Flick flick=5)
//   focus TASKID PACKAGE CLASS      the app in focus (the focus-app provider's row)
//   client NAME start|stop|bind|unbind|die|relaunch|version V|listen TYPE [KEY=INT...]|unlisten TYPE|brdcst TYPE on|off
//                                   another app using the service (listen options: sensitivity, mode, n)
// It prints the app's log, each broadcast and analytics hit the app sends, and what the clients receive.
package phone;

import com.teltario.focusapplistener.FocusAppProvider;
import com.teltario.sensorapi.option.AsusSnsEarTouchAOption;
import com.teltario.sensorapi.option.AsusSnsEarTouchOption;
import com.teltario.sensorapi.option.AsusSnsFlickHVOption;
import com.teltario.sensorapi.option.AsusSnsFlickOption;
import com.teltario.sensorapi.option.AsusSnsInstActivityOption;
import com.teltario.sensorapi.option.AsusSnsPedometerOption;
import com.teltario.sensorapi.option.AsusSnsShakingOption;
import com.teltario.sensorapi.option.AsusSnsTappingOption;
import com.teltario.sensorapi.option.AsusSnsTerminalOption;
import com.teltario.sensorapi.service.option.AsusOption;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class, instrumentedPackages = "com.teltario.sensorapi")
public class PhoneRun {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String input = System.getProperty("phone.input", "stubs/phone/sample-input.txt");
        Phone phone = new Phone(new File("target/phone"));
        int n = 0;
        for (String line : Files.readAllLines(new File(input).toPath())) {
            n++;
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("[phone] " + n + ": " + line);
            String[] w = line.split("\\s+");
            switch (w[0]) {
                case "prop": case "system": case "secure":
                    phone.set(w[0], w[1], w.length > 2 ? w[2] : "");
                    break;
                case "sensors":
                    for (int i = 1; i < w.length; i++) {
                        phone.addSensor(Integer.decode(w[i]));
                    }
                    break;
                case "boot":
                    for (String k : System.getProperties().stringPropertyNames()) {
                        String[] p = k.split("\\.", 3);
                        if (p.length == 3 && p[0].equals("phone") && !p[1].equals("input")) {
                            phone.set(p[1], p[2], System.getProperty(k));
                        }
                    }
                    phone.boot();
                    phone.run(0);
                    break;
                case "wait":
                    phone.run(Long.parseLong(w[1]));
                    break;
                case "clock":
                    phone.advance(Long.parseLong(w[1]));
                    break;
                case "feature":
                    phone.feature(w[1]);
                    break;
                case "hub":
                    phone.hub(w[1], line.substring(line.indexOf('{')));
                    break;
                case "sensor":
                    float[] v = new float[w.length - 2];
                    for (int i = 0; i < v.length; i++) {
                        v[i] = Float.parseFloat(w[i + 2]);
                    }
                    phone.sensor(Integer.decode(w[1]), v);
                    phone.run(0);
                    break;
                case "screen":
                    phone.screen(w[1].equals("on"));
                    phone.run(0);
                    break;
                case "broadcast":
                    Intent intent = new Intent(w[1]);
                    for (Map.Entry<String, Integer> e : keys(w, 2).entrySet()) {
                        intent.putExtra(e.getKey(), (int) e.getValue());
                    }
                    phone.send(intent);
                    phone.run(0);
                    break;
                case "focus":
                    FocusAppProvider.setFocusApp(phone.app.getContentResolver(), Integer.parseInt(w[1]), w[2], w[3]);
                    phone.run(0);
                    break;
                case "client":
                    client(w[2].equals("relaunch") ? phone.relaunch(w[1]) : phone.client(w[1]), w);
                    phone.run(0);
                    break;
                default:
                    throw new IllegalArgumentException(input + ":" + n + ": unknown command " + w[0]);
            }
        }
    }

    private static void client(Phone.Client c, String[] w) throws Exception {
        switch (w[2]) {
            case "bind": c.bind(); break;
            case "version": c.version(w[3]); break;
            case "unbind": c.unbind(); break;
            case "start": c.start(); break;
            case "stop": c.stop(); break;
            case "die": c.die(); break;
            case "relaunch": break;
            case "listen": c.listen(Integer.parseInt(w[3]), option(Integer.parseInt(w[3]), keys(w, 4))); break;
            case "unlisten": c.unlisten(Integer.parseInt(w[3])); break;
            case "brdcst": c.brdcst(Integer.parseInt(w[3]), w[4].equals("on")); break;
            default: throw new IllegalArgumentException("unknown client command " + w[2]);
        }
    }

    private static Map<String, Integer> keys(String[] w, int from) {
        Map<String, Integer> m = new HashMap<String, Integer>();
        for (int i = from; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            m.put(kv[0], Integer.decode(kv[1]));
        }
        return m;
    }

    /** The option a client passes for the type, as a client app would build it. */
    public static AsusOption option(int type, Map<String, Integer> k) {
        AsusOption o = new AsusOption();
        o.setOptionType(type);
        int sens = k.containsKey("sensitivity") ? k.get("sensitivity") : 2;
        switch (type) {
            case 1: o.mShakingOption = new AsusSnsShakingOption(); o.mShakingOption.setSensitivity(sens); break;
            case 2: o.mTappingOption = new AsusSnsTappingOption(); o.mTappingOption.setSensitivity(sens); break;
            case 3: o.mFlickOption = new AsusSnsFlickOption(); o.mFlickOption.setSensitivity(sens); break;
            case 4: o.mInstActivityOption = new AsusSnsInstActivityOption(); break;
            case 5: o.mEarTouchOption = new AsusSnsEarTouchOption(); break;
            case 6: o.mTerminalOption = new AsusSnsTerminalOption(); break;
            case 7:
                o.mPedometerOption = new AsusSnsPedometerOption(k.containsKey("mode") ? k.get("mode")
                        : AsusSnsPedometerOption.MODE_ON_CHANGE);
                o.mPedometerOption.setNHundreds(k.containsKey("n") ? k.get("n") : 0);
                break;
            case 8: o.mFlickHVOption = new AsusSnsFlickHVOption(); o.mFlickHVOption.setSensitivity(sens); break;
            case 9: o.mEarTouchAOption = new AsusSnsEarTouchAOption(); break;
            default: break;
        }
        return o;
    }
}
