package kaoQin;

// PLACEHOLDER: to be written by its issue
public class kaoqinbuqian extends android.app.Activity {
}
