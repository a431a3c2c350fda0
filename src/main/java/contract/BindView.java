package contract;

/** The bind page: the same countdown as the login page. */
public interface BindView extends LoginView {
}
