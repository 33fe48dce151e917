/*
 * Runs one thread that waits on many data-node descriptors at once and dispatches ready ones to
 * their callbacks. A second, control thread serializes adding, removing and clearing nodes and
 * shutting down. Each control change writes a byte into a private pipe whose read end sits in slot
 * 0 of the poll set; the poller reads it, releases ackSignal and then blocks on mutex. This lets
 * the control thread edit nodes while polling is paused, then release mutex so the poller rebuilds
 * its descriptor list. One shared instance is created lazily by get() and dropped when quit()
 * finishes.
 */
package com.intel.aware.csp.datalooper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.intel.aware.csp.jni.AwareNativeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class DataPoller {
  private static DataPoller instance = null;
  /**
   * After quit() has run, del() clears the instance so the next call builds a fresh poller with
   * new threads and a new pipe.
   */
  public static synchronized DataPoller get() throws Exception {
    if(instance == null) {
      instance = new DataPoller();
    }
    return instance;
  }
  public static synchronized void del() {
    instance = null;
  }

  final ArrayList<DataNode> nodes = new ArrayList<DataNode>();
  final HashMap<Integer, DataNode> nodeMap = new HashMap<Integer, DataNode>();
  /**
   * Starts with one permit so the poller builds its first descriptor list at once; each control
   * message hands back exactly one permit after its change.
   */
  final Semaphore mutex = new Semaphore(1);
  final Semaphore ackSignal = new Semaphore(0);
  private int[] pollFds = null;
  boolean running = true; //running state of DataPoller

  final Thread pollerThread = new Thread("poller") { //this thread handles query and read data of Data Source
    @Override
    public void run() {
      for(;;) {
        try {
          mutex.acquire();
        } catch(Exception e) {
          e.printStackTrace();
        }

        // Checked after each mutex wake-up; quit() clears running and then releases mutex, so the
        // thread returns here.
        if (!running) {
          return;
        }

        try {
          //remove all invalid DataNode
          for (int i = nodes.size(); i > 0; i--) {
            DataNode node = nodes.get(0);
            nodes.remove(0);
            if(node.fd() != null) {
              nodes.add(node);
            }
          }

          // Slot 0 is the control pipe and node i goes into slot i+1; nodeMap maps each descriptor
          // back to its node for dispatch.
          pollFds = new int[nodes.size() + 1];
          pollFds[0] = readFd.getFd();

          nodeMap.clear();
          for(int i=0; i<nodes.size(); ++i) {
            Integer fd = nodes.get(i).fd();
            if(fd == null) {
              Log.e("DataPoller", "fd is null");
            }
            else {
              nodeMap.put(fd, nodes.get(i));
              pollFds[i + 1] = fd; //put node fd to pollFds
            }
          }
        } catch(Exception e) {
          e.printStackTrace();
          for (DataNode node : nodes) {
            node.callback().onError(node, "Error in setupFD " + e.toString());
          }
        }

        for(;;) {
          // Each returned descriptor is matched against the control pipe or nodeMap; a null result
          // is logged and polling is retried.
          int[] fds = AwareNativeHelper.poll(pollFds);
          if(fds == null) {
            Log.w("DataPoller", "Null returned by AwareNativeHelper.poll");
            continue;
          }

          boolean signaled = false;
          for (int fd : fds) {
            if (fd == pollFds[0]) { //this is control pipe, signal from a control message
              signaled = true;
              try {
                // Reads the one control byte so the pipe is empty before the next poll.
                controlIn.read();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              DataNode node = nodeMap.get(fd);
              if(node == null) {
                Log.e("DataPoller", "fd not found in map");
              } else {
                try {
                  node.callback().onNodePolled(node);
                } catch (Exception e) {
                  e.printStackTrace();
                  node.callback().onError(node, "Error in onNodePolled " + e.toString());
                }
              }
            }
          }

          // Node data that was ready in the same round is dispatched first. Then the poller acks
          // and goes back to wait on mutex for the rebuilt list.
          if (signaled) {
            try {
              ackSignal.release();
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          }
        }
      }
    }
  }; //end of pollerThread DataPoller thread

  ParcelFileDescriptor.AutoCloseOutputStream controlOut;
  ParcelFileDescriptor writeFd;
  ParcelFileDescriptor.AutoCloseInputStream controlIn;
  ParcelFileDescriptor readFd;
  HandlerThread controlThread; //this thread handles control messages of addNode, removeNode, clearNode and quit of DataPoller
  Handler controlHandler;

  private DataPoller() throws Exception {

    try {
      ParcelFileDescriptor[] fds = ParcelFileDescriptor.createPipe(); //AutoCloseOutputStream write, AutoCloseInputStream read.
      if (fds == null) {
        throw new Exception("Pipe create failed");
      }
      readFd = fds[0];
      writeFd = fds[1];
      controlIn = new ParcelFileDescriptor.AutoCloseInputStream(readFd);
      controlOut = new ParcelFileDescriptor.AutoCloseOutputStream(writeFd);

      controlThread = new HandlerThread("poller-control");
      controlThread.start();
      // getLooper blocks until the thread's looper is ready and returns null only if the thread
      // has died.
      if (controlThread.getLooper() == null) {
        throw new Exception("current thread looper not alive");
      }
      controlHandler = new Handler(controlThread.getLooper());
      pollerThread.start();
    } catch(Exception ex) {
      ex.printStackTrace();
      // Streams are closed first because closing one also closes its descriptor; raw descriptors
      // are closed only if no stream wrapped them.
      try {
        if(controlOut != null) {
          controlOut.close();
          controlOut = null;
          writeFd = null;
        }
        if(controlIn != null) {
          controlIn.close();
          controlIn = null;
          readFd = null;
        }
        if(writeFd != null) {
          writeFd.close();
          writeFd = null;
        }
        if(readFd != null) {
          readFd.close();
          readFd = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
      throw new Exception(ex);
    }
  }

  //when nodes and pollFds changes, Message will be posted to controlThread to control polling nodes
  public void addNode(DataNode node) throws Exception {

    if(controlHandler == null) {
      throw new Exception("DataPoller not ready");
    }
    if(node == null) {
      throw new Exception("node to add is null");
    }

    //this is for interruption polling
    controlHandler.post(new Msg(node) { //addNode
      public void run() {
        if(!running) {
          return;
        }

        DataNode node = (DataNode)messageArgs[0];

        try {
          // Wakes the poller, then waits until it has stopped polling, so nodes can be changed
          // without a race.
          controlOut.write(0);
          ackSignal.acquire();
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
          // The node is listed only if onNodeAdded succeeds; on failure it is reported through
          // onError instead.
          node.callback().onNodeAdded(node);
          nodes.add(node);
        } catch (Exception e) {
          e.printStackTrace();
          node.callback().onError(node, e.getMessage());
        }
        try {
          // Released even after a failure so the poller always resumes.
          mutex.release();
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void removeNode(DataNode n) {

    if(controlHandler == null) {
      return;
    }

    if(n != null) {
      controlHandler.post(new Msg(n) {
        public void run() {
          if (!running) {
            return;
          }

          DataNode node = (DataNode) messageArgs[0];
          try {
            controlOut.write(0);
            ackSignal.acquire();
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Removed before onNodeRemoved, so the poller never sees it again even if stopping
          // fails.
          nodes.remove(node); //remove from nodes
          try {
            node.callback().onNodeRemoved(node);
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            mutex.release();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  public void clearNode() {

    if(controlHandler == null) {
      return;
    }

    controlHandler.post(new Msg() { //clear
      @Override
      public void run() {
        if (!running) {
          return;
        }

        try {
          controlOut.write(0);
          ackSignal.acquire();
        } catch (Exception e) {
          e.printStackTrace();
        }

        for(DataNode node : nodes) {
          try {
            node.callback().onNodeRemoved(node);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        nodes.clear();

        try {
          mutex.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void quit() {
    if(controlHandler == null) {
      return;
    }

    // Skips posting once shut down; the check inside run also covers quit messages already queued.
    if(!running) {
      return;
    }

    controlHandler.post(new Msg() { //quit
      @Override
      public void run() {
        if (!running) {
          return;
        }

        try {
          controlOut.write(0);
          ackSignal.acquire();
        } catch (Exception e) {
          e.printStackTrace();
        }

        for(DataNode node : nodes) {
          try {
            node.callback().onNodeRemoved(node);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        nodes.clear();
        nodeMap.clear();

        // The control pipe is closed while the poller has acked and waits on mutex, so it does not
        // touch these descriptors.
        try {
          if(controlOut != null) {
            controlOut.close();
            controlOut = null;
            writeFd = null;
          }
        } catch(Exception e) {
          e.printStackTrace();
        }

        try {
          if(controlIn != null) {
            controlIn.close();
            controlIn = null;
            readFd = null;
          }
        } catch(Exception e) {
          e.printStackTrace();
        }

        try {
          // Order matters: running must be false before mutex is released, or the poller would
          // rebuild and poll closed descriptors. join then waits for it to exit.
          running = false; //set running state after close all fd and stop sensor devices
          mutex.release();
          pollerThread.join(); //join after running state changed and fds closed
        } catch (Exception e) {
          e.printStackTrace();
        }

        if(controlThread != null) {
          controlThread.quit();
          controlThread = null;
          controlHandler = null;
        }
        Log.i("DataPoller", "DataPoller quit");
        // Clears the singleton so a later get() starts a new poller.
        DataPoller.del();
      }
    }); //end of controlHandler.post
  }
}
