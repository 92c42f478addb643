package gongqiu;

// PLACEHOLDER: to be written by its issue
public class gongqiu_2 extends android.app.Activity {
}
