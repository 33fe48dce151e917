package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.network.NetworkInformation;
import com.intel.context.item.network.NetworkType;
import com.intel.context.item.network.PhoneType;
import com.intel.context.item.network.WifiSecurityType;
import com.intel.context.item.network.WifiSignalStrength;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * This Class implements the network context item
 */
public final class Network extends Item {

    /**
     * Every field is a reference or wrapper type, so null can mean "not reported". Each getter
     * turns that null into a NoSuchElementException instead of a default value.
     */
    @SerializedName("ip")
    private String mIp;

    @SerializedName("phoneType")
    private PhoneType mPhoneType;

    @SerializedName("cellLocation")
    private String mCellLocation;

    /**
     * This is Integer, not int, so an unset link speed stays distinct from a real speed of 0.
     */
    @SerializedName("linkSpeed")
    private Integer mLinkSpeed;

    @SerializedName("networkType")
    private NetworkType mNetworkType;

    @SerializedName("ssid")
    private String mSsid;

    @SerializedName("securityType")
    private WifiSecurityType mSecurityType;

    @SerializedName("signalStrength")
    private WifiSignalStrength mSignalStrength;

    @SerializedName("roamingActive")
    private Boolean mRoamingActive;

    @SerializedName("onlineTime")
    private Integer mOnlineTime;
    
    @SerializedName("trafficReceived")
    private Float mTrafficReceived;
    
    @SerializedName("trafficSent")
    private Float mTrafficSent;
    
    @SerializedName("nearNetworks")
    private List<NetworkInformation> mNearNetworks;

    @Override
    public final String getContextType() {
        return ContextType.NETWORK.getIdentifier();
    }

    /**
     * @return String, the IP address of the network
     */
    public final String getIp() {
        // An unset value throws NoSuchElementException. Callers must either know the field was set
        // or catch the exception.
        if (mIp == null) {
            throw new NoSuchElementException("ip Unavailable");
        }
        return mIp;
    }

    /**
     * Sets the IP address
     *
     * @param ip the IP address
     */
    public final void setIp(String ip) {
        // The setter accepts null, and a null here makes getIp throw again.
        this.mIp = ip;
    }

    /**
     * @return PhoneType, the phone type information
     */
    public final PhoneType getPhoneType() {
        if (mPhoneType == null) {
            throw new NoSuchElementException("phoneType Unavailable");
        }
        return mPhoneType;
    }

    /**
     * Sets the phone type
     *
     * @param phoneType the phone type
     */
    public final void setPhoneType(PhoneType phoneType) {
        this.mPhoneType = phoneType;
    }

    /**
     * @return String, the cell location information
     */
    public final String getCellLocation() {
        if (mCellLocation == null) {
            throw new NoSuchElementException("cellLocation Unavailable");
        }
        return mCellLocation;
    }

    /**
     * Sets the cell location
     *
     * @param cellLocation the cell location information
     */
    public final void setCellLocation(String cellLocation) {
        this.mCellLocation = cellLocation;
    }

    /**
     * @return int, the link speed of the current wireless connection
     */
    public final int getLinkSpeed() {
        // The check must come before intValue. Without it, unboxing null would throw
        // NullPointerException instead of the documented NoSuchElementException.
        if (mLinkSpeed == null) {
            throw new NoSuchElementException("linkSpeed Unavailable");
        }
        return mLinkSpeed.intValue();
    }

    /**
     * Sets the value of link speed of the wireless connection
     *
     * @param linkSpeed the Value of link speed
     */
    public final void setLinkSpeed(int linkSpeed) {
        // The value is autoboxed. Since the parameter is a primitive, this setter can never return
        // the field to the unset state.
        this.mLinkSpeed = linkSpeed;
    }

    /**
     * @return NetworkType, the network type
     */
    public final NetworkType getNetworkType() {
        if (mNetworkType == null) {
            throw new NoSuchElementException("networkType Unavailable");
        }
        return mNetworkType;
    }

    /**
     * Sets the network type
     *
     * @param networkType the network type
     */
    public final void setNetworkType(NetworkType networkType) {
        this.mNetworkType = networkType;
    }

    /**
     * @return String, the network name
     */
    public final String getSsid() {
        if (mSsid == null) {
            throw new NoSuchElementException("ssid Unavailable");
        }
        return mSsid;
    }

    /**
     * Sets the network name
     *
     * @param ssid the network name
     */
    public final void setSsid(String ssid) {
        this.mSsid = ssid;
    }

    /**
     * @return WifiSecurityType, the security type
     */
    public final WifiSecurityType getSecurityType() {
        if (mSecurityType == null) {
            throw new NoSuchElementException("securityType Unavailable");
        }
        return mSecurityType;
    }

    /**
     * Sets the security type
     *
     * @param securityType the security type
     */
    public final void setSecurityType(WifiSecurityType securityType) {
        this.mSecurityType = securityType;
    }

    /**
     * @return WifiSignalStrength, the strength of a Wi-Fi connection
     */
    public final WifiSignalStrength getSignalStrength() {
        if (mSignalStrength == null) {
            throw new NoSuchElementException("signalStrength Unavailable");
        }
        return mSignalStrength;
    }

    /**
     * Sets the strength of a Wi-Fi connection
     *
     * @param signalStrength the strength of a Wi-Fi connection
     */
    public final void setSignalStrength(WifiSignalStrength signalStrength) {
        this.mSignalStrength = signalStrength;
    }

    /**
     * @return boolean, the roaming status
     */
    public final boolean isRoamingActive() {
        // The null check guards the unboxing, as in getLinkSpeed. Without it, an unset flag would
        // fail with NullPointerException.
        if (mRoamingActive == null) {
            throw new NoSuchElementException("roamingActive Unavailable");
        }
        return mRoamingActive.booleanValue();
    }

    /**
     * Sets the roaming status
     *
     * @param roamingActive the roaming status
     */
    public final void setRoamingActive(boolean roamingActive) {
        this.mRoamingActive = roamingActive;
    }

    /**
     * @return int the online time
     */
    public final int getOnlineTime() {
        if (mOnlineTime == null)
            throw new NoSuchElementException("onlineTime Unavailable");
        return mOnlineTime.intValue();
    }

    /**
     * Sets the online time
     *
     * @param onlineTime
     */
    public final void setOnlineTime(int onlineTime) {
        this.mOnlineTime = onlineTime;
    }

    /**
     * @return float the traffic received
     */
    public final float getTrafficReceived() {
        // This follows the same rule as the Integer fields: unset throws, while any stored float,
        // including 0, is returned.
        if (mTrafficReceived == null)
            throw new NoSuchElementException("trafficReceived Unavailable");
        return mTrafficReceived.floatValue();
    }

    /**
     * Sets the traffic received
     *
     * @param trafficReceived
     */
    public final void setTrafficReceived(float trafficReceived) {
        this.mTrafficReceived = trafficReceived;
    }

    /**
     * @return float the traffic sent
     */
    public final float getTrafficSent() {
        if (mTrafficSent == null)
            throw new NoSuchElementException("trafficSent Unavailable");
        return mTrafficSent.floatValue();
    }

    /**
     * Sets the traffic sent
     *
     * @param trafficSent
     */
    public final void setTrafficSent(float trafficSent) {
        this.mTrafficSent = trafficSent;
    }

    /**
	 * Returns the list of near networks. If they are not set, the method fails.
	 * 
	 * @return List, the near networks
	 */
    public final List<NetworkInformation> getNearNetworks() {
		// The stored list itself is returned, not a copy, so changes made through it alter this
		// item.
		if (mNearNetworks == null) {
			throw new NoSuchElementException("nearNetworks Unavailable");
		}
		return mNearNetworks;
	}
	
    /**
     * Sets the near networks
     * 
     * @param networkInfo
     */
	public final void setNearNetworks(List<NetworkInformation> networkInfo) {
		// The caller's list is stored by reference. An empty list is kept and returned as empty,
		// while null makes the getter throw.
		this.mNearNetworks = networkInfo;
	}
}
