package com.qihoo360.accounts;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared 360 account: the name typed at sign-in, its QID and the Q/T tokens. It crosses the
 * service's Binder and is stored as JSON; two accounts are the same account when their QIDs are.
 */
public class QihooAccount implements Parcelable {

    public String mAccount;
    public String mQID;
    public String mQ;
    public String mT;
    public String mNickname;

    /**
     * Whether the application that asked for the accounts attached this one itself.
     */
    public boolean mOwned;

    public QihooAccount(QihooAccount account) {
        mAccount = account.mAccount;
        mQID = account.mQID;
        mQ = account.mQ;
        mT = account.mT;
        mNickname = account.mNickname;
        mOwned = account.mOwned;
    }

    /**
     * Missing keys leave their fields null.
     */
    public QihooAccount(JSONObject json) {
        mAccount = json.optString("account", null);
        mQID = json.optString("qid", null);
        mQ = json.optString("q", null);
        mT = json.optString("t", null);
        mNickname = json.optString("nickname", null);
    }

    QihooAccount(Parcel in) {
        mAccount = in.readString();
        mQID = in.readString();
        mQ = in.readString();
        mT = in.readString();
        mNickname = in.readString();
        mOwned = in.readInt() != 0;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", mAccount);
            json.put("qid", mQID);
            json.put("q", mQ);
            json.put("t", mT);
            json.put("nickname", mNickname);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QihooAccount)) {
            return false;
        }
        String qid = ((QihooAccount) o).mQID;
        return mQID == null ? qid == null : mQID.equals(qid);
    }

    /**
     * Built from the QID alone, so the hash broadcast by the service matches in every process.
     */
    @Override
    public int hashCode() {
        return mQID == null ? 0 : mQID.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccount);
        dest.writeString(mQID);
        dest.writeString(mQ);
        dest.writeString(mT);
        dest.writeString(mNickname);
        dest.writeInt(mOwned ? 1 : 0);
    }

    public static final Parcelable.Creator<QihooAccount> CREATOR = new Parcelable.Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel in) {
            return new QihooAccount(in);
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
