// Stands in for the Yunva voice SDK: a bare model type.
package com.yunva.video.sdk.interfaces.logic.model;

public class TroopsUser {
}
