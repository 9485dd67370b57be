package com.torradex.android.data.model.push;

import com.parse.ParseGeoPoint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The payload of a push: the channel it came on and the fields the screens read. It travels in
 * Intent extras, so the location, a ParseGeoPoint that is not Serializable, is written as its
 * latitude and longitude.
 */
public class NotificationData implements Serializable {

    private final String channel;
    public String type;
    public String notificationType;
    public String objectId;
    public String chatId;
    public String senderId;
    public String senderName;
    public String senderUrlPhoto;
    public String phone;
    public transient ParseGeoPoint location;

    public NotificationData(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(location != null);
        if (location != null) {
            out.writeDouble(location.getLatitude());
            out.writeDouble(location.getLongitude());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            location = new ParseGeoPoint(in.readDouble(), in.readDouble());
        }
    }
}
