package com.telderix.bolt;

/** JUnit category of the pad flavour's tests: they run with telderix.pid=2 in a JVM of their own (pom, surefire "pad"). */
public interface PadFlavour {
}
