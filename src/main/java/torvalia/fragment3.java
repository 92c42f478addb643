package torvalia;

// PLACEHOLDER: to be written by its issue
public class fragment3 extends android.support.v4.app.Fragment {
}
