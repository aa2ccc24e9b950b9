/*
 * Location record for a member's address that can travel between Android components through a
 * Parcel or Java serialization. The Parcel path writes and reads its fields in one fixed order.
 * CREATOR rebuilds instances through the protected Parcel constructor. The public no-arg
 * constructor and setters serve every other way of filling it.
 */
package com.lanrono.driver.Entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable and Serializable so it can be passed in an Intent or Bundle between Android
 * components, either way.
 */
public class AdressInfo implements Parcelable, java.io.Serializable {
    private int ID;//ID
    private int AddressID;//AddressID
    private int MemberID;//MemberID
    private String Building;//地址
    private String Name;//前缀
    private String Alias;//门牌号等
    private String Address;
    private double Lng;
    private double Lat;
    private String PictureURL;
    private String Terminal;
    private int Enabled;
    private String CreateTime;

    /**
     * Leaves every field at its default (0, 0.0 or null) so it can be filled through the setters.
     */
    public AdressInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: ints, four strings, two
     * doubles, two strings, an int, then a string. Reordering either side without the other would
     * shift every later value into the wrong field.
     */
    protected AdressInfo(Parcel in) {
        ID = in.readInt();
        AddressID = in.readInt();
        MemberID = in.readInt();
        Building = in.readString();
        Name = in.readString();
        Alias = in.readString();
        Address = in.readString();
        Lng = in.readDouble();
        Lat = in.readDouble();
        PictureURL = in.readString();
        Terminal = in.readString();
        Enabled = in.readInt();
        CreateTime = in.readString();
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getAddressID() {
        return AddressID;
    }

    public void setAddressID(int addressID) {
        AddressID = addressID;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public String getBuilding() {
        return Building;
    }

    public void setBuilding(String building) {
        Building = building;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public String getPictureURL() {
        return PictureURL;
    }

    public void setPictureURL(String pictureURL) {
        PictureURL = pictureURL;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public int getEnabled() {
        return Enabled;
    }

    public void setEnabled(int enabled) {
        Enabled = enabled;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added or moved here must be read at the same position in the Parcel
        // constructor.
        dest.writeInt(ID);
        dest.writeInt(AddressID);
        dest.writeInt(MemberID);
        dest.writeString(Building);
        dest.writeString(Name);
        dest.writeString(Alias);
        dest.writeString(Address);
        dest.writeDouble(Lng);
        dest.writeDouble(Lat);
        dest.writeString(PictureURL);
        dest.writeString(Terminal);
        dest.writeInt(Enabled);
        dest.writeString(CreateTime);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances when it unparcels them,
     * including arrays.
     */
    public static final Parcelable.Creator<AdressInfo> CREATOR = new Parcelable.Creator<AdressInfo>() {
        @Override
        public AdressInfo createFromParcel(Parcel in) {
            return new AdressInfo(in);
        }

        @Override
        public AdressInfo[] newArray(int size) {
            // Returns an array of nulls that the framework fills.
            return new AdressInfo[size];
        }
    };
}
