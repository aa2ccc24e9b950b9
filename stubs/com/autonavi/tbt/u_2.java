// Stand-in for the navigation SDK's SDK description (obfuscated name kept): product, version,
// user agent and packages of the SDK, as o puts them in the X-INFO header.
package com.autonavi.tbt;

public class u_2 {
	final String product;
	final String version;
	final String userAgent;
	final String[] packages;

	private u_2(a_2 builder) {
		product = builder.product;
		version = builder.version;
		userAgent = builder.userAgent;
		packages = builder.packages;
	}

	public static class a_2 {
		private final String product;
		private final String version;
		private final String userAgent;
		private String[] packages = new String[0];

		public a_2(String product, String version, String userAgent) {
			this.product = product;
			this.version = version;
			this.userAgent = userAgent;
		}

		/** SDK 所在的包 */
		public a_2 a(String[] packages) {
			this.packages = packages;
			return this;
		}

		/** @throws k when the product or the version is empty */
		public u_2 a() throws k {
			if (product == null || product.length() == 0 || version == null || version.length() == 0) {
				throw new k("sdk info needs a product and a version");
			}
			return new u_2(this);
		}
	}
}
