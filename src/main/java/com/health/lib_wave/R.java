package com.health.lib_wave;

public final class R {
	
	
	public static final class styleable {
		public static final int[] WaterWaveProgress = { 
			R.attr.progressWidth, 
			R.attr.fontSize,
			R.attr.progressColor, 
			R.attr.progressBgColor, 
			R.attr.waterWaveColor,
			R.attr.waterWaveBgColor,
			R.attr.progress2WaterWidth,
			R.attr.showProgress,
			R.attr.showNumerical,
			R.attr.textColor,
			R.attr.progress,
			R.attr.maxProgress };
		
		public static final int WaterWaveProgress_progressWidth = 0;
		
		public static final int WaterWaveProgress_fontSize = 1;
		
		public static final int WaterWaveProgress_progressColor = 2;
		
		public static final int WaterWaveProgress_progressBgColor = 3;
		
		public static final int WaterWaveProgress_waterWaveColor = 4;
		
		public static final int WaterWaveProgress_waterWaveBgColor = 5;
		
		public static final int WaterWaveProgress_progress2WaterWidth = 6;
		
		public static final int WaterWaveProgress_showProgress = 7;
		
		public static final int WaterWaveProgress_showNumerical = 8;
		
		public static final int WaterWaveProgress_textColor = 9;
		
		public static final int WaterWaveProgress_progress = 10;
		
		public static final int WaterWaveProgress_maxProgress = 11;
		
	}

public static final class attr {
		
		public static final int progressWidth = 0x7f010107;
		
		public static final int fontSize = 0x7f010108;
		
		public static final int progressColor = 0x7f010109;
		
		public static final int progressBgColor = 0x7f01010a;
		
		public static final int waterWaveColor = 0x7f01010b;
		
		public static final int waterWaveBgColor = 0x7f01010c;
		
		public static final int progress2WaterWidth = 0x7f01010d;
		
		public static final int showProgress = 0x7f01010e;
		
		public static final int showNumerical = 0x7f01010f;
		
		public static final int textColor = 0x7f010110;
		
		public static final int progress = 0x7f010111;
		
		public static final int maxProgress = 0x7f010112;
		
	}
}
