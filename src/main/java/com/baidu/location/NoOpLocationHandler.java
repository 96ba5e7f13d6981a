/*
 * Supplies one shared LocationHandler whose start, pause, stop and destroy callbacks do nothing.
 */
package com.baidu.location;

class NoOpLocationHandler implements LocationHandler {

    private static NoOpLocationHandler instance = null;

    private NoOpLocationHandler() {

    }

    /**
     * Builds the instance on the first call, then returns that same object on later calls.
     */
    public static NoOpLocationHandler getInstance() {
        if (instance == null) {
            instance = new NoOpLocationHandler();
        }

        return instance;
    }

    @Override
    public void onStart() {

    }

    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    public void onDestroy() {

    }

}
