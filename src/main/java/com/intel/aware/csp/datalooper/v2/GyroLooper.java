/*
 * Wraps a NamedDataLooper of type "GYRO" started with fixed JSON options and passes its start,
 * stop and error events to this looper's callback. Before forwarding each data message, it
 * rewrites the message's value field from x/y/z doubles into an integer PanZoomTiltDataValue.
 */
package com.intel.aware.csp.datalooper.v2;

import com.google.gson.JsonElement;
import com.intel.aware.csp.datalooper.PanZoomTiltDataLooper.PanZoomTiltData.PanZoomTiltDataValue;
import com.intel.aware.csp.datalooper.IDataLooper;

public final class GyroLooper extends DataLooper {

	static class GyroPayload {
		public JsonElement value;

		private GyroPayload() {
		}
	}

	static class GyroHolder {
		public double x, y, z;

		private GyroHolder() {
		}
	}

	private NamedDataLooper looper;

	@Override protected final void startNode(final DataPoller poller, final String unused) throws Exception {
		String type = "GYRO";
		int no = 1;
		looper = new NamedDataLooper(type, no);

		final Class<GyroHolder> cls = GyroHolder.class;

		looper.start(getContext(), new IDataLooper.Callback() {
			@Override public final void onStarted(IDataLooper looper) throws Exception {
				getCallback().onStarted(self());
			}

			@Override public final void onStopped(IDataLooper looper) throws Exception {
				getCallback().onStopped(self());
			}

			// Two-stage parse: the outer object keeps value as a raw JsonElement, which is then
			// read as x/y/z and replaced with the scaled result.
			@Override public final void onData(IDataLooper dataLooper, String data) throws Exception {
				GyroPayload gyro_payload = getGson().fromJson(data, GyroPayload.class);

				GyroHolder raw = getGson().fromJson(gyro_payload.value, cls);
				// Scaling by 200 and casting truncates toward zero; for example x=0.004 gives 0
				// and x=-0.012 gives -2.
				PanZoomTiltDataValue gyro = new PanZoomTiltDataValue((int) (raw.x * 200.0),
						(int) (raw.y * 200.0), (int) (raw.z * 200.0));

				// Samples whose three scaled axes all truncate to zero are dropped and not
				// forwarded.
				if (!(gyro.deltX == 0 && gyro.deltY == 0 && gyro.deltZ == 0)) {
					gyro_payload.value = getGson().toJsonTree(gyro);
					getCallback().onData(self(), getGson().toJson(gyro_payload));
				}
			}

			@Override public final void onError(IDataLooper looper, String message) throws Exception {
				getCallback().onError(self(), message);
			}
		}, "{\"shRate\":50,\"shCont\":1}");
	}

	@Override protected final void stopNode(DataPoller poller) throws Exception {
		looper.stop();
	}
}
