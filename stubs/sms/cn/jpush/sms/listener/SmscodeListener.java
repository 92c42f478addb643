// Stand-in for the SMS verification SDK (cn.jpush.sms), a sign-in service that is not rebuilt.
package cn.jpush.sms.listener;

public interface SmscodeListener {
	void getCodeSuccess(String uuid);

	void getCodeFail(int errCode, String errMsg);
}
