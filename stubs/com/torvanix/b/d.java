// Stand-in for the mediation SDK's local extras that it hands an adapter with each load.
package com.torvanix.b;

public class d {
}
