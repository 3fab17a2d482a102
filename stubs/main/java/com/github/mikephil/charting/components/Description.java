// Stands in for MPAndroidChart 3.0's Description: the chart's caption (empty unless set; it can be switched off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
