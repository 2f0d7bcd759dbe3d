package io.voodoo.sauce.vanexport;

public final class R {

	private R() {
	}

	public static final class xml {

		public static int voodoo_van_export_paths = 0x7f160004;

		private xml() {
		}
	}
	
}
