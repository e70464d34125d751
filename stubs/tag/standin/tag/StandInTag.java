package standin.tag;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the Bluetooth LE anti-loss tag (a device), on top of Robolectric's Bluetooth
 * shadows, for the tests and the start. Worked out from what device/GattCallback, DeviceInfo and
 * ReadVersionTask send and read:
 * <ul>
 * <li>while in range it advertises (its address and name) to every running LE scan once a second;</li>
 * <li>it accepts a GATT connection and offers the services 1894 (version 2a96), 1893 (lock 2a93,
 * unlock 2a94, reply 2a95), 1892 (key 2a91), 1895 (alarm 2a97) and 180f (battery 2a19);</li>
 * <li>it answers the lock frame {@code FD p0..p3 q0..q3 FF} (password and qid, little-endian) on 2a95 with
 * BD (locked), CD (already locked to this qid), CE (locked to another account) or BE (bad frame), and
 * the unlock frame with AD (unlocked) or AE (refused);</li>
 * <li>2a97 {@code FD 0A FF} rings it, {@code FD 0B FF} arms its link-loss alarm;</li>
 * <li>its button sends {@code FD key 01} then {@code FD key 00} on 2a91 (keys 1-4);</li>
 * <li>it can go out of range (the link drops, it stops advertising) and come back.</li>
 * </ul>
 * Like a real link, every GATT callback reaches the app later through the main looper, and none
 * after the app closed its BluetoothGatt. Tests let time pass with
 * {@code shadowOf(Looper.getMainLooper()).idleFor(...)} (not runToEndOfTasks: a tag in range
 * advertises for ever).
 */
public final class StandInTag {

    public static final String DEFAULT_NAME = "ANTILOSS-V2.0";
    /** The constant the app puts beside the qid in the lock and unlock frames. */
    public static final int PASSWORD = 591958341;

    private static final long ADVERTISE_MS = 1000;
    private static final List<StandInTag> TAGS = new ArrayList<StandInTag>();

    private final Context application = RuntimeEnvironment.getApplication();
    private final String address;
    private final String name;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertiser = new Advertiser();
    private final List<byte[]> frames = new ArrayList<byte[]>();

    private boolean inRange = true;
    private int rssi = -50;
    private int battery = 100;
    private int major = 2;
    private int minor = 0;
    private int owner = -1;
    private int rings;
    private boolean lossAlarmArmed;
    private Link link;

    /** A tag named {@link #DEFAULT_NAME} (firmware 2.0), in range, owned by nobody. */
    public StandInTag(String address) {
        this(address, DEFAULT_NAME);
    }

    public StandInTag(String address, String name) {
        this.address = address;
        this.name = name;
        this.device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new Interceptor());
        synchronized (TAGS) {
            TAGS.add(this);
        }
        handler.post(advertiser);
    }

    /** The tags of this test (the ones made with the current Application). */
    private static List<StandInTag> tags() {
        List<StandInTag> list = new ArrayList<StandInTag>();
        synchronized (TAGS) {
            for (java.util.Iterator<StandInTag> it = TAGS.iterator(); it.hasNext();) {
                StandInTag tag = it.next();
                if (tag.application != RuntimeEnvironment.getApplication()) {
                    it.remove();
                } else {
                    list.add(tag);
                }
            }
        }
        return list;
    }

    /** Switches the phone's Bluetooth on (a tag needs it); no broadcast. */
    public static void enableBluetooth() {
        shadowOf(adapter()).setEnabled(true);
    }

    /**
     * Switches the phone's Bluetooth on or off the way the system does: the adapter state changes,
     * the open links drop (off) and {@code BluetoothAdapter.ACTION_STATE_CHANGED} is broadcast.
     */
    public static void switchBluetooth(boolean on) {
        shadowOf(adapter()).setEnabled(on);
        if (!on) {
            for (StandInTag tag : tags()) {
                tag.dropLink();
            }
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The link drops (as a lost signal) and the tag stops advertising. */
    public void goOutOfRange() {
        inRange = false;
        dropLink();
    }

    /** Advertises again and accepts connections. */
    public void comeBackInRange() {
        if (!inRange) {
            inRange = true;
            handler.post(advertiser);
        }
    }

    public boolean isConnected() {
        return link != null && link.up;
    }

    /** Presses and releases the button: key 1 zoom in, 2 shutter, 3 zoom out, 4 find the phone. */
    public void pressButton(int key) {
        notifyApp("1892", "2a91", new byte[] { (byte) 0xFD, (byte) key, 1 });
        notifyApp("1892", "2a91", new byte[] { (byte) 0xFD, (byte) key, 0 });
    }

    /** The signal strength the phone reads (readRemoteRssi) and sees in scans. */
    public void setRssi(int rssi) {
        this.rssi = rssi;
        if (link != null) {
            shadowOf(link.gatt).setRssi(rssi);
        }
    }

    /** Battery level in percent, read from 180f/2a19. */
    public void setBattery(int percent) {
        this.battery = percent;
        if (link != null) {
            link.characteristic("180f", "2a19").setValue(new byte[] { (byte) percent });
        }
    }

    /** Firmware version major.minor, read from 1894/2a96. */
    public void setFirmware(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** The qid the tag is locked to; -1 for none (a new tag). */
    public void setOwner(int qid) {
        this.owner = qid;
    }

    public int getOwner() {
        return owner;
    }

    /** How many times the phone rang the tag (FD 0A FF). */
    public int getRings() {
        return rings;
    }

    /** Whether the phone armed the tag's own link-loss alarm (FD 0B FF). */
    public boolean isLossAlarmArmed() {
        return lossAlarmArmed;
    }

    /** Every frame the phone wrote, as "2a93:FD..FF" in upper-case hex, oldest first. */
    public List<String> getFrames() {
        List<String> list = new ArrayList<String>();
        synchronized (frames) {
            for (byte[] frame : frames) {
                list.add(hex(frame));
            }
        }
        return list;
    }

    private static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    private void dropLink() {
        if (link != null && link.up) {
            shadowOf(link.gatt).notifyDisconnection(address);
        }
    }

    private void notifyApp(String service, String characteristic, byte[] value) {
        final Link current = link;
        if (current == null || !current.up || application != RuntimeEnvironment.getApplication()) {
            return;
        }
        final BluetoothGattCharacteristic c = current.characteristic(service, characteristic);
        final byte[] copy = value.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current.up && !shadowOf(current.gatt).isClosed()) {
                    c.setValue(copy);
                    current.app.onCharacteristicChanged(current.gatt, c);
                }
            }
        });
    }

    /** A frame the phone wrote to one of the tag's characteristics. */
    private void onWrite(String uuid, byte[] value) {
        synchronized (frames) {
            frames.add(join(uuid, value));
        }
        if (uuid.equals("2a93") || uuid.equals("2a94")) {
            boolean lock = uuid.equals("2a93");
            int reply;
            if (value == null || value.length != 10 || (value[0] & 0xFF) != 0xFD || (value[9] & 0xFF) != 0xFF
                    || littleEndian(value, 1) != PASSWORD) {
                reply = lock ? 0xBE : 0xAE;
            } else {
                int qid = littleEndian(value, 5);
                if (lock) {
                    reply = owner == -1 ? 0xBD : owner == qid ? 0xCD : 0xCE;
                    if (owner == -1) {
                        owner = qid;
                    }
                } else {
                    reply = owner == qid ? 0xAD : 0xAE;
                    if (owner == qid) {
                        owner = -1;
                    }
                }
            }
            notifyApp("1893", "2a95", new byte[] { (byte) 0xFD, (byte) reply, (byte) 0xFF });
        } else if (uuid.equals("2a97") && value != null && value.length >= 2) {
            if (value[1] == 0x0A) {
                rings++;
            } else if (value[1] == 0x0B) {
                lossAlarmArmed = true;
            }
        }
    }

    private static int littleEndian(byte[] b, int from) {
        return (b[from] & 0xFF) | (b[from + 1] & 0xFF) << 8 | (b[from + 2] & 0xFF) << 16 | (b[from + 3] & 0xFF) << 24;
    }

    private static byte[] join(String uuid, byte[] value) {
        byte[] head = (uuid + ":").getBytes();
        byte[] all = new byte[head.length + (value == null ? 0 : value.length)];
        System.arraycopy(head, 0, all, 0, head.length);
        if (value != null) {
            System.arraycopy(value, 0, all, head.length, value.length);
        }
        return all;
    }

    private static String hex(byte[] frame) {
        StringBuilder sb = new StringBuilder(new String(frame, 0, 5));
        for (int i = 5; i < frame.length; i++) {
            sb.append(String.format("%02X", frame[i] & 0xFF));
        }
        return sb.toString();
    }

    private List<BluetoothGattService> buildServices() {
        List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        services.add(service("1894", new String[] { "2a96" }, new int[] { read }));
        services.add(service("1893", new String[] { "2a93", "2a94", "2a95" }, new int[] { write, write, read | notify }));
        services.add(service("1892", new String[] { "2a91" }, new int[] { read | notify }));
        services.add(service("1895", new String[] { "2a97" },
                new int[] { write | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE }));
        services.add(service("180f", new String[] { "2a19" }, new int[] { read | notify }));
        return services;
    }

    private static BluetoothGattService service(String id, String[] characteristics, int[] properties) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(characteristics[i]), properties[i],
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        return service;
    }

    /** Advertises once a second to every running LE scan while in range and Bluetooth is on. */
    private final class Advertiser implements Runnable {
        @Override
        public void run() {
            if (!inRange || application != RuntimeEnvironment.getApplication()) {
                return;
            }
            BluetoothAdapter adapter = adapter();
            if (adapter.isEnabled()) {
                byte[] nameBytes = name.getBytes();
                byte[] record = new byte[5 + nameBytes.length];
                record[0] = 2;
                record[1] = 0x01;
                record[2] = 0x06;
                record[3] = (byte) (nameBytes.length + 1);
                record[4] = 0x09;
                System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
                        shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, rssi, record);
                }
            }
            handler.postDelayed(this, ADVERTISE_MS);
        }
    }

    /** A phone opened a GATT connection to this tag: it connects if in range. */
    private final class Interceptor implements org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
        @Override
        public void onNewGattConnection(final BluetoothGatt gatt) {
            final ShadowBluetoothGatt shadow = shadowOf(gatt);
            final Link newLink = new Link(gatt, shadow.getGattCallback(), buildServices());
            shadow.setGattCallback(newLink);
            for (BluetoothGattService service : newLink.services) {
                shadow.addDiscoverableService(service);
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
            shadow.setRssi(rssi);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (inRange && adapter().isEnabled() && !shadow.isClosed()) {
                        if (link != null && link != newLink && link.up) {
                            shadowOf(link.gatt).notifyDisconnection(address);
                        }
                        link = newLink;
                        newLink.characteristic("1894", "2a96").setValue(new byte[] { (byte) 0xFD, (byte) major, (byte) minor });
                        newLink.characteristic("180f", "2a19").setValue(new byte[] { (byte) battery });
                        newLink.up = true;
                        shadow.notifyConnection(address);
                    }
                }
            });
        }
    }

    /**
     * One GATT connection. It stands between the shadow and the app's callback: the tag sees each
     * write, and each callback reaches the app through the main looper, unless the app has closed
     * the gatt by then.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final List<BluetoothGattService> services;
        volatile boolean up;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, List<BluetoothGattService> services) {
            this.gatt = gatt;
            this.app = app;
            this.services = services;
        }

        BluetoothGattCharacteristic characteristic(String service, String characteristic) {
            for (BluetoothGattService s : services) {
                if (s.getUuid().equals(uuid(service))) {
                    return s.getCharacteristic(uuid(characteristic));
                }
            }
            return null;
        }

        /** Posts to the main looper; a link of an earlier test (another Application) stays silent. */
        private void later(Runnable r) {
            if (application == RuntimeEnvironment.getApplication()) {
                handler.post(r);
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                up = false;
            }
            later(new Runnable() {
                @Override
                public void run() {
                    if (!shadowOf(gatt).isClosed()) {
                        app.onConnectionStateChange(g, status, newState);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (up && !shadowOf(gatt).isClosed()) {
                        app.onServicesDiscovered(g, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (up && !shadowOf(gatt).isClosed()) {
                        app.onCharacteristicRead(g, c, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            later(new Runnable() {
                @Override
                public void run() {
                    if (up && !shadowOf(gatt).isClosed()) {
                        app.onCharacteristicWrite(g, c, status);
                    }
                }
            });
            if (up) {
                onWrite(c.getUuid().toString().substring(4, 8), value);
            }
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int value, final int status) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (up && !shadowOf(gatt).isClosed()) {
                        app.onReadRemoteRssi(g, value, status);
                    }
                }
            });
        }
    }
}
