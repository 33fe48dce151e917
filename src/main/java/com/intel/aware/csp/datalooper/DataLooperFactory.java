/*
 * Maps each named looper kind to the DataLooper subclass that implements it. Every call returns a
 * new, unstarted instance, so each caller gets its own started flag, callback and nodes. DEFAULT
 * is one shared instance of this factory.
 */
package com.intel.aware.csp.datalooper;

public class DataLooperFactory {
    public static final DataLooperFactory DEFAULT = new DataLooperFactory();

    /**
     * Pedometer loopers are StepCounterDataLooper instances.
     */
    public DataLooper createPedometerDataLooper() {
        return new StepCounterDataLooper();
    }

    public DataLooper createAudioDataLooper() {
        return new AudioClassificationDataLooper();
    }

    /**
     * Glyph loopers are GestureHMMDataLooper instances.
     */
    public DataLooper createGlyphDataLooper() {
        return new GestureHMMDataLooper();
    }

    public DataLooper createEarTouchDataLooper() {
        return new GestureEartouchDataLooper();
    }

    public DataLooper createEarTouchAccelDataLooper() {
        return new GestureEartouchAccelDataLooper();
    }

    public DataLooper createFlickDataLooper() {
        return new GestureFlickDataLooper();
    }

    public DataLooper createTappingDataLooper() {
        return new TappingDataLooper();
    }

    public DataLooper createShakingDataLooper() {
        return new ShakingDataLooper();
    }

    public DataLooper createActivityDataLooper() {
        return new ActivityDataLooper();
    }

    public DataLooper createDevicePositionDataLooper() {
        return new DevicePositionDataLooper();
    }

    public DataLooper createLiftDataLooper() {
        return new LiftDataLooper();
    }

    public DataLooper createInstantActivityDataLooper() {
        return new InstantActivityDataLooper();
    }

    public DataLooper createPanZoomDataLooper() {
        return new PanZoomDataLooper();
    }

    public DataLooper createPanZoomTiltDataLooper() {
        return new PanZoomTiltDataLooper();
    }

    /**
     * UDG loopers are DTWGestureDataLooper instances, which enroll or match according to the mode
     * in the start option.
     */
    public DataLooper createUDGDataLooper() {
        return new DTWGestureDataLooper();
    }

    public DataLooper createTerminalContextDataLooper() {
        return new TerminalDataLooper();
    }

    public DataLooper createPDRDataLooper() {
        return new PDRDataLooper();
    }

    public DataLooper createPickUpDataLooper() {
        return new PickUpDataLooper();
    }

    public DataLooper createTiltDataLooper() {
        return new TiltDataLooper();
    }

    public DataLooper createSnapDataLooper() {
        return new SnapDataLooper();
    }

    public DataLooper createDirectionalShakingDataLooper() { return new DirectionalShakingDataLooper();}
}
