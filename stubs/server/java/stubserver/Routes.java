/* Stand-in for the shop's server: the list of its areas, each registering its operations. */
package stubserver;

final class Routes {
	private Routes() {
	}

	static void registerAll() {
		AccountRoutes.register();
		WashingRoutes.register();
		ContactsRoutes.register();
		UploadRoutes.register();
		OrderItemRoutes.register();
		SalesRoutes.register();
		TaskRoutes.register();
		NoticeRoutes.register();
		CarRoutes.register();
		MoreRoutes.register();
		MainRoutes.register();
		OrderRoutes.register();
		CrmRoutes.register();
	}
}
