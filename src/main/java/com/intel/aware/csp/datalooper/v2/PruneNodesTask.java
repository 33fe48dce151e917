/*
 * Control-thread task that parks the poll thread and drops every node whose isAvailable() is
 * false, calling onNodeStopped for each one. It then lets polling resume with the remaining list.
 */
package com.intel.aware.csp.datalooper.v2;

import java.util.ArrayList;

final class PruneNodesTask extends ArgsRunnable {

    private DataPoller poller;

    PruneNodesTask(DataPoller poller, Object... args) {
        super(args);
        this.poller = poller;
    }

    @Override
    public final void run() {
        if (!poller.running) {
            return;
        }

        try {
            poller.wakeOutput.write(0);
            poller.pollDone.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filters into a copy, then refills poller.nodes in place, because the poll thread reads
        // that same final list object; kept nodes keep their order.
        ArrayList<DataNode> nodesToKeep = new ArrayList<DataNode>();
        for (DataNode node : poller.nodes) {
            if (node.isAvailable()) {
                nodesToKeep.add(node);
            } else {
                try {
                    node.getCallback().onNodeStopped(node);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        poller.nodes.clear();
        poller.nodes.addAll(nodesToKeep);

        try {
            poller.pollLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
