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

import java.util.List;

import qa.z_2;

import u9.a_2;
import u9.h_2;

import x2.b_2;
import x2.c_2;
import x2.d_2;

/**
 * The alias "bluetoothConnect" declared here is the key used by getPermissionState and
 * requestPermissionForAlias below, so the strings must stay identical.
 */
@b_2(name = "AudioSwitch", permissions = {
        @c_2(strings = { Manifest.permission.BLUETOOTH_CONNECT }, alias = "bluetoothConnect")
})
public class AudioSwitchPlugin extends Plugin {
    h_2 audioSwitch;

    // The device id is its hashCode; selectDevice finds a device by comparing that same hashCode,
    // so both places must derive the id the same way.
    private JSObject convertAudioDeviceToJson(a_2 device) {
        JSObject deviceJson = new JSObject();
        deviceJson.put("id", device.hashCode());
        deviceJson.put("name", device.a());
        // Any device that is none of the four checked subclasses is reported as "unknown".
        String deviceType = "unknown";
        if (device instanceof a_2.c_2) {
            deviceType = "speaker";
        } else if (device instanceof a_2.a_3) {
            deviceType = "bluetooth";
        } else if (device instanceof a_2.b_2) {
            deviceType = "earpiece";
        } else if (device instanceof a_2.d_2) {
            deviceType = "wired";
        }
        deviceJson.put("type", deviceType);
        return deviceJson;
    }

    private JSArray convertAudioDeviceListToJson(List<a_2> list) {
        JSArray audioDevicesJson = new JSArray();
        for (a_2 device : list) {
            audioDevicesJson.put(this.convertAudioDeviceToJson(device));
        }

        return audioDevicesJson;
    }

    // Called from load, start and the permission callback. Each call builds a new instance; any
    // previous one gets w() first and is then dropped.
    private void startAudioSwitch() {
        if (audioSwitch != null) {
            audioSwitch.w();
        }
        audioSwitch = new h_2(getContext());
        audioSwitch.v((audioDevices, selectedAudioDevice) -> {
            JSObject resultJson = new JSObject();
            // selectedDevice is sent as null when nothing is selected, so "changed" listeners must
            // accept a null entry.
            JSObject selectedDeviceJson = null;
            if (selectedAudioDevice != null)
                selectedDeviceJson = convertAudioDeviceToJson((a_2) selectedAudioDevice);
            JSArray audioDevicesJson = convertAudioDeviceListToJson((List<a_2>) audioDevices);
            resultJson.put("selectedDevice", selectedDeviceJson);
            resultJson.put("devices", audioDevicesJson);
            notifyListeners("changed", resultJson);
            return z_2.a;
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
            // audioSwitch is first set in load, so this and the other methods rely on load having
            // run. Any exception becomes a rejection carrying its message.
            audioSwitch.i();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void requestBluetoothConnectPermission(PluginCall call) {
        // Below Android 12 the BLUETOOTH_CONNECT permission isn't needed
        if (Build.VERSION.SDK_INT <= 30) {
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

    @d_2
    public void bluetoothConnectPermissionCallback(PluginCall call) {
        // Runs after the permission dialog. Only a grant rebuilds the instance, so the new one is
        // created with the permission in place.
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
            audioSwitch.m();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void getAvailableAudioDevices(PluginCall call) {
        List<a_2> audioDevices = audioSwitch.p();
        JSObject resultJson = new JSObject();
        resultJson.put("list", this.convertAudioDeviceListToJson(audioDevices));
        call.resolve(resultJson);
    }

    @PluginMethod
    public void getSelectedAudioDevice(PluginCall call) {
        a_2 selectedAudioDevice = audioSwitch.r();
        JSObject resultJson = new JSObject();
        JSObject selectedAudioDeviceJson = null;
        if (selectedAudioDevice != null)
            selectedAudioDeviceJson = this.convertAudioDeviceToJson(selectedAudioDevice);
        resultJson.put("device", selectedAudioDeviceJson);
        call.resolve(resultJson);
    }

    @PluginMethod
    public void selectDevice(PluginCall call) {
        // A missing id gives null, nothing matches, and the call is rejected with "device not
        // found". If several devices share a hash code, the last one in the list is picked.
        Integer selectedDeviceId = call.getInt("id");
        try {
            // i() is called before listing, the same as activate.
            audioSwitch.i();
            List<a_2> list = audioSwitch.p();
            a_2 selectedDevice = null;
            for (int i = 0; i < list.size(); i++) {
                a_2 audioDevice = list.get(i);
                if (selectedDeviceId != null && audioDevice.hashCode() == selectedDeviceId)
                    selectedDevice = audioDevice;
            }

            if (selectedDevice != null) {
                audioSwitch.u(selectedDevice);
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
            audioSwitch.w();
            call.resolve();
        } catch (Exception e) {
            call.reject(e.getMessage());
        }
    }
}
