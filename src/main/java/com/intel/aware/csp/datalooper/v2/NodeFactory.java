/*
 * Lazily created process-wide singleton that builds DataNode objects from a name, rate and
 * callback, either bound to a passed AwareService2 or without one. It also returns the
 * AwareService2 obtained from AwareServiceLocator.
 */
package com.intel.aware.csp.datalooper.v2;

import com.intel.aware.awareservice.AwareService2;
import com.intel.aware.awareservice.client.AwareServiceLocator;

public final class NodeFactory {

    private static NodeFactory instance = null;

    public static synchronized NodeFactory getInstance() {
        if (instance == null) {
            instance = new NodeFactory();
        }
        return instance;
    }

    private NodeFactory() {
    }

    private int sequence = 0;
    private int generation = 0;

    /**
     * Each call constructs a new node; nothing is cached.
     */
    public final DataNode createServiceNode(String name, int rate, NodeCallback callback, AwareService2 service) {
        return new AwareService2DataNode(name, rate, callback, service);
    }


    public final DataNode createLocalNode(String name, int rate, NodeCallback callback) {
        return new AwareNativeDataNode(name, rate, callback);
    }

    public final AwareService2 getAwareService() {
        return AwareServiceLocator.getAwareService2();
    }
}
