package ru.cynovan.widget;

public final class R {

	private R() {
	}

	public static final class attr {

		public static final int angleOffset = 2130968628;

		public static final int angleRange = 2130968629;

		public static final int dividerWidth = 2130968942;

		public static final int innerCircle = 2130969116;

		public static final int innerRadius = 2130969117;

		public static final int layoutMode = 2130969167;

		public static final int sliceDivider = 2130969497;

		private attr() {
		}
	}

	public static final class id {

		public static final int normal = 2131363241;

		public static final int pie = 2131363342;

		private id() {
		}
	}

	public static final class styleable {

		public static final int CircleLayout_angleOffset = 0;

		public static final int CircleLayout_angleRange = 1;

		public static final int CircleLayout_dividerWidth = 2;

		public static final int CircleLayout_innerCircle = 3;

		public static final int CircleLayout_innerRadius = 4;

		public static final int CircleLayout_layoutMode = 5;

		public static final int CircleLayout_sliceDivider = 6;

		public static final int[] CircleLayout = new int[]{
			2130968628, 2130968629, 2130968942, 2130969116, 
			2130969117, 2130969167, 2130969497
		};

		private styleable() {
		}
	}
}
