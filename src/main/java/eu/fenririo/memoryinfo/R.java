package eu.fenririo.memoryinfo;

public final class R {
  private R() {}

  public static final class string {
    public static final int achievement_test_achievement = 2131296256;
    public static final int app_id = 2131296257;
    public static final int app_name = 2131296258;
    public static final int package_name = 2131296260;

    private string() {}
  }
}
