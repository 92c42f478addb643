package baobiaoUpdate;

// PLACEHOLDER: to be written by its issue
public class baobiaoshujuchaxun extends android.app.Activity {
}
