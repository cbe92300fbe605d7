// Stand-in for MPAndroidChart 2.2.x's Legend: only its on/off switch (the stand-in draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
