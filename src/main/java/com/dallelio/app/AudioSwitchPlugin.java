/*
 * Exposes the AudioSwitch library to JavaScript as a Capacitor plugin named AudioSwitch. A single
 * AudioSwitch instance is kept in audioSwitch and shared by every plugin method. It is built when
 * the plugin loads, and rebuilt by start and after Bluetooth permission is granted. Its
 * device-change listener pushes the full device list and the current selection to JavaScript as a
 * "changed" event. Devices cross the bridge as JSON objects whose id is the device hashCode, and
 * selectDevice finds its target by matching that same hash against the current list.
 */
package com.dallelio.app;

import android.Manifest;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;

import java.util.List;

import kotlin.Unit;

@CapacitorPlugin(name = "AudioSwitch", permissions = {
        @Permission(strings = { Manifest.permission.BLUETOOTH_CONNECT }, alias = "bluetoothConnect")
})
public class AudioSwitchPlugin extends Plugin {
    // Set by startAudioSwitch; stop leaves the stopped instance in place rather than clearing it.
    AudioSwitch audioSwitch;

    // Maps one device to {id, name, type}; type is chosen by subclass, so a BluetoothHeadset
    // becomes "bluetooth" and any subclass not tested here becomes "unknown".
    private JSObject convertAudioDeviceToJson(AudioDevice device) {
        JSObject deviceJson = new JSObject();
        // This hash is the only id the web side gets back; selectDevice compares against it.
        deviceJson.put("id", device.hashCode());
        deviceJson.put("name", device.getName());
        String deviceType = "unknown";
        if (device instanceof AudioDevice.Speakerphone) {
            deviceType = "speaker";
        } else if (device instanceof AudioDevice.BluetoothHeadset) {
            deviceType = "bluetooth";
        } else if (device instanceof AudioDevice.Earpiece) {
            deviceType = "earpiece";
        } else if (device instanceof AudioDevice.WiredHeadset) {
            deviceType = "wired";
        }
        deviceJson.put("type", deviceType);
        return deviceJson;
    }

    private JSArray convertAudioDeviceListToJson(List<AudioDevice> list) {
        JSArray audioDevicesJson = new JSArray();
        for (AudioDevice device : list) {
            audioDevicesJson.put(this.convertAudioDeviceToJson(device));
        }

        return audioDevicesJson;
    }

    // Called from load, start and the permission callback. Each call builds a new instance; any
    // previous one is stopped first and is then dropped.
    private void startAudioSwitch() {
        if (audioSwitch != null) {
            audioSwitch.stop();
        }
        audioSwitch = new AudioSwitch(getContext());
        // The listener runs on each device-list or selection change; selectedDevice is put as null
        // when nothing is selected.
        audioSwitch.start((audioDevices, selectedAudioDevice) -> {
            JSObject resultJson = new JSObject();
            JSObject selectedDeviceJson = null;
            if (selectedAudioDevice != null)
                selectedDeviceJson = convertAudioDeviceToJson(selectedAudioDevice);
            JSArray audioDevicesJson = convertAudioDeviceListToJson((List<AudioDevice>) audioDevices);
            resultJson.put("selectedDevice", selectedDeviceJson);
            resultJson.put("devices", audioDevicesJson);
            notifyListeners("changed", resultJson);
            // The listener is a Kotlin function type returning Unit, so the Java lambda must
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        Log.d("AudioSwitch", "started");
    }

    @Override
    public void load() {
        startAudioSwitch();
    }

    @PluginMethod
    public void activate(PluginCall call) {
        try {
            // Any exception from the library becomes a rejection carrying its message; deactivate,
            // selectDevice, start and stop follow the same pattern.
            audioSwitch.activate();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void requestBluetoothConnectPermission(PluginCall call) {
        // Below Android 12 the BLUETOOTH_CONNECT permission isn't needed
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            call.resolve();
            return;
        }

        if (this.getPermissionState("bluetoothConnect") != PermissionState.GRANTED) {
            // not granted yet, ask the user
            requestPermissionForAlias("bluetoothConnect", call, "bluetoothConnectPermissionCallback");
        } else {
            call.resolve(); // already granted
        }
    }

    @PermissionCallback
    public void bluetoothConnectPermissionCallback(PluginCall call) {
        // Granting rebuilds the AudioSwitch instance before resolving; a denial rejects with
        // "Permission Denied" and leaves the existing instance running.
        if (this.getPermissionState("bluetoothConnect") == PermissionState.GRANTED) {
            this.startAudioSwitch();
            call.resolve();
        } else {
            call.reject("Permission Denied");
        }
    }

    @PluginMethod
    public void deactivate(PluginCall call) {
        try {
            audioSwitch.deactivate();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void getAvailableAudioDevices(PluginCall call) {
        // Resolves {list: [...]} using the same device JSON shape as the "changed" event.
        List<AudioDevice> audioDevices = audioSwitch.getAvailableAudioDevices();
        JSObject resultJson = new JSObject();
        resultJson.put("list", this.convertAudioDeviceListToJson(audioDevices));
        call.resolve(resultJson);
    }

    @PluginMethod
    public void getSelectedAudioDevice(PluginCall call) {
        // Resolves {device: null} when nothing is selected.
        AudioDevice selectedAudioDevice = audioSwitch.getSelectedAudioDevice();
        JSObject resultJson = new JSObject();
        JSObject selectedAudioDeviceJson = null;
        if (selectedAudioDevice != null)
            selectedAudioDeviceJson = this.convertAudioDeviceToJson(selectedAudioDevice);
        resultJson.put("device", selectedAudioDeviceJson);
        call.resolve(resultJson);
    }

    @PluginMethod
    public void selectDevice(PluginCall call) {
        // A missing id stays null, matches nothing and ends in "device not found".
        Integer selectedDeviceId = call.getInt("id");
        try {
            // activate() is called before listing, the same as in activate.
            audioSwitch.activate();
            List<AudioDevice> list = audioSwitch.getAvailableAudioDevices();
            AudioDevice selectedDevice = null;
            // The whole list is scanned, so if two devices share a hash the later one is selected.
            for (int i = 0; i < list.size(); i++) {
                AudioDevice audioDevice = list.get(i);
                if (selectedDeviceId != null && audioDevice.hashCode() == selectedDeviceId)
                    selectedDevice = audioDevice;
            }

            if (selectedDevice != null) {
                audioSwitch.selectDevice(selectedDevice);
                call.resolve();
            } else {
                call.reject("device not found");
            }

        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void start(PluginCall call) {
        try {
            this.startAudioSwitch();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void stop(PluginCall call) {
        try {
            // audioSwitch stays set after stop, so a later start calls stop on it again before
            // replacing it.
            audioSwitch.stop();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }
}
