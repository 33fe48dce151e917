/*
 * Singleton that watches the file descriptors of registered DataNode objects on one dedicated
 * thread and calls each node's callback when its fd is ready. Add, remove and prune requests are
 * posted to a separate Handler thread. Each request writes a byte to an internal pipe whose read
 * end is fds[0]; the poll thread then releases pollDone and blocks on pollLock. While the poll
 * thread is parked, the task edits nodes and then releases pollLock, so the poll thread rebuilds
 * its fd array from the new list.
 */
package com.intel.aware.csp.datalooper.v2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseInputStream;
import android.os.ParcelFileDescriptor.AutoCloseOutputStream;
import android.util.Log;

import com.intel.aware.csp.jni.AwareNativeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public final class DataPoller {

	private static final String TAG = "DataPoller";

	private static DataPoller instance = null;

	/**
	 * If construction throws, instance stays null, null is returned, and the next call tries
	 * again.
	 */
	public static synchronized DataPoller getInstance() {
		if (instance == null) {
			try {
				instance = new DataPoller();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private Handler controlHandler;
	private ParcelFileDescriptor wakeReadFd;
	private ParcelFileDescriptor wakeWriteFd;
	private AutoCloseInputStream wakeInput;
	AutoCloseOutputStream wakeOutput;
	private HandlerThread controlThread;
	final ArrayList<DataNode> nodes = new ArrayList<DataNode>();
	private final Thread pollThread;
	private final HashMap<Integer, DataNode> nodesByFd = new HashMap<Integer, DataNode>();
	/**
	 * One initial permit lets the first poll iteration start without any task.
	 */
	final Semaphore pollLock = new Semaphore(1);
	/**
	 * Starts at zero, so a task's acquire blocks until the poll thread has left the native poll
	 * loop.
	 */
	final Semaphore pollDone = new Semaphore(0);
	private int[] fds = null;
	boolean running = true;

	private DataPoller() throws Exception {

		pollThread = new Thread("poller") {
			@Override
			public void run() {

				while (true) {

					try {
						// Wait until we're allowed to start polling.
						// Add/Remove/Prune use this lock to halt the main poll
						// loop
						// and modify group content
						pollLock.acquire();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!running) {
						break;
					}

					try {
						// Construct a list of FDs for this iteration of the
						// poller
						{
							// Prune any nodes without valid fd
							for (int size = nodes.size(); size > 0; size--) {
								DataNode node = nodes.get(0);
								nodes.remove(0);
								if (node.getFd() != null) {
									nodes.add(node);
								}
							}

							// Slot 0 is reserved for the wake pipe's read end, and node fds follow
							// in list order; the example above gives {wake, 5, 7}.
							fds = new int[nodes.size() + 1];
							fds[0] = wakeReadFd.getFd();
							nodesByFd.clear();
							for (int i = 0; i < nodes.size(); ++i) {
								Integer fd = nodes.get(i).getFd();
								if (fd == null) {
									Log.e(TAG, "fd is null");
								} else {
									nodesByFd.put(fd, nodes.get(i));
									fds[i + 1] = fd;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						for (DataNode node : nodes) {
							node.getCallback().onNodeError("Error in setupFD " + e.toString());
						}
					}

					while (true) {
						// Blocks natively and returns the ready subset of fds; a null result
						// retries with the same array.
						int[] ready = AwareNativeHelper.poll(fds);
						if (ready == null) {
							Log.w(TAG, "Null returned by AwareNativeHelper.poll");
							continue;
						}

						boolean addedOrRemovedElement = false;

						for (int fd : ready) {
							if (fd == fds[0]) {
								addedOrRemovedElement = true;
								try {
									// Consumes the single byte that each task writes.
									wakeInput.read();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								DataNode node = nodesByFd.get(fd);
								if (node == null) {
									Log.e(TAG, "fd not found in map");
								} else {
									try {
										node.getCallback().onNodeData(node);
									} catch (Exception e) {
										e.printStackTrace();
										node.getCallback().onNodeError("Error in onNodePolled " + e.toString());
									}
								}
							}
						}

						// Node data found in this round is dispatched first; then the waiting task
						// is let through and the outer loop goes back to wait on pollLock.
						if (addedOrRemovedElement) {
							try {
								pollDone.release();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			}
		};

		// The pipe and control thread must exist before pollThread starts, because its loop reads
		// wakeReadFd and wakeInput.
		try {
			ParcelFileDescriptor[] pipes = ParcelFileDescriptor.createPipe();
			if (pipes == null) {
				throw new Exception("Pipe create failed");
			}
			this.wakeReadFd = pipes[0];
			this.wakeWriteFd = pipes[1];
			this.wakeInput = new AutoCloseInputStream(wakeReadFd);
			this.wakeOutput = new AutoCloseOutputStream(wakeWriteFd);

			this.controlThread = new HandlerThread("poller-control");
			this.controlThread.start();
			if (this.controlThread.getLooper() == null) {
				throw new Exception("current thread looper not alive");
			}
			this.controlHandler = new Handler(this.controlThread.getLooper());

			pollThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Closing an AutoClose stream also closes its descriptor, so the fd field is
				// cleared to skip a second close below.
				if (wakeOutput != null) {
					wakeOutput.close();
					wakeOutput = null;
					wakeWriteFd = null;
				}
				if (wakeInput != null) {
					wakeInput.close();
					wakeInput = null;
					wakeReadFd = null;
				}
				if (wakeWriteFd != null) {
					wakeWriteFd.close();
					wakeWriteFd = null;
				}
				if (wakeReadFd != null) {
					wakeReadFd.close();
					wakeReadFd = null;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			throw new Exception(e);
		}
	}

	/**
	 * Only queues the add on the control thread; the node's onNodeStarted runs later,
	 * asynchronously.
	 */
	public final void addNode(DataNode node) throws Exception {
		if (controlHandler == null) {
			throw new Exception("DataPoller not ready");
		}

		if (node == null) {
			throw new Exception("node to add is null");
		}

		controlHandler.post(new AddNodeTask(this, node));
	}

	/**
	 * Unlike addNode, a missing handler or a null node is ignored silently.
	 */
	public final void removeNode(DataNode node) {
		if (controlHandler == null || node == null) {
			return;
		}
		controlHandler.post(new RemoveNodeTask(this, node));
	}

	public final void pruneNodes() {
		if (controlHandler == null) {
			return;
		}
		controlHandler.post(new PruneNodesTask(this));
	}
}
