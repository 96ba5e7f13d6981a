/*
 * Stand-in for the Baidu location SDK's handler type, which can't be had here:
 * just the two callbacks that NoOpLocationHandler implements.
 */
package com.baidu.location;

interface LocationHandler {
    void onStart();

    void onStop();
}
