package fupindianshang;

// PLACEHOLDER: to be written by its issue
public class fupindianshang_2 extends android.app.Activity {
}
