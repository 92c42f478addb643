package zennefen;

import com.priraria.R;

import prinonex.prinonex_img;

/**
 * 上传产品明细图片: the pictures of one product (extra "id"), listed, shown, deleted and uploaded
 * as prinonex_img does for a leader's visit.
 */
public class zennefen_2 extends prinonex_img {

	@Override
	protected int layout() {
		return R.layout.zennefen_img_upload;
	}

	@Override
	protected String page() {
		return "http://www.app-server.example/shouji/zennefen_img.aspx?ZenneFenId=";
	}

	@Override
	protected String handler() {
		return "http://www.app-server.example/shouji/zennefen.ashx";
	}

	@Override
	protected String name() {
		return "ZenneFen";
	}

	@Override
	protected Class<?> list() {
		return zennefen_main.class;
	}
}
