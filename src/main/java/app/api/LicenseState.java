/*
 * Immutable snapshot of one license result: device id, feature bit set, state name, expiry, token,
 * last sync time, version, whether it came from a verified token, and account binding details. It
 * is Parcelable, with writeToParcel and the Parcel constructor sharing one fixed field order.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class LicenseState implements Parcelable {
    public final String deviceId;
    public final long featureBits;
    public final String state;
    public final long expireAt;
    public final String token;
    public final long lastSync;
    public final int version;
    public final boolean signed;
    public final String account;
    public final boolean bound;
    public final String label;

    public LicenseState(String deviceId, long featureBits, String state, long expireAt, String token, long lastSync, int version, boolean signed, String account, boolean bound, String label) {
        // Null strings become empty and a null state becomes "none", so readers need no null
        // checks on instances built here.
        this.deviceId = deviceId == null ? "" : deviceId;
        this.featureBits = featureBits;
        this.state = state == null ? "none" : state;
        this.expireAt = expireAt;
        this.token = token == null ? "" : token;
        this.lastSync = lastSync;
        this.version = version;
        this.signed = signed;
        this.account = account == null ? "" : account;
        this.bound = bound;
        this.label = label == null ? "" : label;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both together.
     */
    public LicenseState(Parcel in) {
        this.deviceId = in.readString();
        this.featureBits = in.readLong();
        this.state = in.readString();
        this.expireAt = in.readLong();
        this.token = in.readString();
        this.lastSync = in.readLong();
        this.version = in.readInt();
        this.signed = in.readByte() != 0;
        this.account = in.readString();
        this.bound = in.readByte() != 0;
        this.label = in.readString();
    }

    public static LicenseState empty() {
        // Uses version 0, while the states LicenseManager builds itself pass 1.
        return new LicenseState("", 0L, "none", 0L, "", 0L, 0, false, "", false, "");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel buf, int flags) {
        buf.writeString(this.deviceId);
        buf.writeLong(this.featureBits);
        buf.writeString(this.state);
        buf.writeLong(this.expireAt);
        buf.writeString(this.token);
        buf.writeLong(this.lastSync);
        buf.writeInt(this.version);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        buf.writeByte(this.signed ? (byte) 1 : (byte) 0);
        buf.writeString(this.account);
        buf.writeByte(this.bound ? (byte) 1 : (byte) 0);
        buf.writeString(this.label);
    }

    public static final Creator<LicenseState> CREATOR = new LicenseStateCreator();
}
