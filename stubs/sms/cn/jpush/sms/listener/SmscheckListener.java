// Stand-in for the SMS verification SDK (cn.jpush.sms), a sign-in service that is not rebuilt.
package cn.jpush.sms.listener;

public interface SmscheckListener {
	void checkCodeSuccess(String code);

	void checkCodeFail(int errCode, String errMsg);
}
