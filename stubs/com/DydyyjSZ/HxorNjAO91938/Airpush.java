// Stand-in for the Airpush ad SDK, which can't be had here: the app only declares a field of it.
package com.DydyyjSZ.HxorNjAO91938;

public class Airpush {
}
