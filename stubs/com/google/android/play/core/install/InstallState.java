// Stand-in for Play's install state; h4.c_2 carries the status.
package com.google.android.play.core.install;

public abstract class InstallState {
}
