// Stand-in for the AMap search library (com.amap.api.services), written for this app.
package com.amap.api.services.geocoder;

/** Result of a forward geocode. The app never runs one, so this stand-in carries no data. */
public class GeocodeResult {
    public GeocodeResult() {
    }
}
