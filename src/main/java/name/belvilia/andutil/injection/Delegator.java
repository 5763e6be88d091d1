package name.belvilia.andutil.injection;

/**
 * Registration contract DelegatingActivity implements for adding and swapping lifecycle delegates.
 */
public interface Delegator {
  public <T extends ActivityDelegate> T delegate(T delegate);
  public <T extends ActivityDelegate> T replaceDelegate(T oldDelegate, T newDelegate);
}
