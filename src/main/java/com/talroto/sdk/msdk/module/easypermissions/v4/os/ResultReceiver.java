/*
 * Carries a result callback across processes as a binder inside a Parcel. On the sending side,
 * writeToParcel creates a local stub on first use and writes its binder. On the receiving side,
 * the Parcel constructor turns that binder back into an IResultReceiver. Results sent to the stub
 * end up in the outer onReceiveResult, which does nothing unless a subclass overrides it.
 */
package com.talroto.sdk.msdk.module.easypermissions.v4.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import sdk.lib.common.compat.support.os.ipc.result.IResultReceiver;

public class ResultReceiver implements Parcelable {
    public final boolean synchronous = false;
    public final Handler handler = null;
    public IResultReceiver receiver;

    /**
     * Binder-side endpoint: each incoming call is routed to the enclosing ResultReceiver's
     * onReceiveResult.
     */
    public class ResultReceiverStub extends IResultReceiver.Stub {
        public ResultReceiverStub() {
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ReceiveResultTask(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    public ResultReceiver(Parcel in) {
        // asInterface gives back the local stub when the binder lives in this process, otherwise a
        // proxy that forwards calls over IPC.
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Locking makes concurrent writes create at most one stub, so every parcel written from
        // this instance carries the same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ResultReceiverStub();
            }
            dest.writeStrongBinder(this.receiver.asBinder());
        }
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }


    public class ReceiveResultTask implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ReceiveResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Required by Parcelable to rebuild instances; each one wraps the binder read back from the
     * parcel.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        public ResultReceiver[] newArray(int i) {
            return new ResultReceiver[i];
        }
    };

}
