/*
 * Builds and sends the account-related requests of the app: login, binding, registration, password
 * reset and change, profile updates, feedback, version check, SMS codes and the group-chat mute
 * switch. Every method follows the same path. It fills a fresh RequestParams with the form fields
 * its endpoint expects, then passes the params, the endpoint and the caller's HandlerDao to
 * LoadDataUtil's singleton post. The shared instance keeps no fields, so calls need no particular
 * order. Only getUserInfo(String, HandlerDao) reads outside state, the current user held by App.
 */
package com.lanrevo.model.dao;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.lanrevo.config.App;
import com.lanrevo.handler.HandlerDao;
import com.lanrevo.util.LoadDataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class UserDao{
	
	/**
	 * Private so that the holder below creates the only instance.
	 */
	private UserDao(){}
	
	public static UserDao getInstance(){
		return UserDaoHolder.userDao;
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, so the single UserDao is created
	 * then, once, and every later call returns that same object.
	 */
	private static class UserDaoHolder{
		private static UserDao userDao = new UserDao();
	}
	
	 /**
	* 用户登录  type =1   uname/password, type=0  uphone/password
	* @param uphone 手机号
	* @param uname 用户名
	* @param pwd 密码
	* @param handler json 解析器 
	*/
	public void login(String uphone,String uname,String pwd,HandlerDao handler){
		RequestParams params = new RequestParams();
		// Fields depend on which identifiers are non-null. A phone alone gives type 0 and a name
		// alone gives type 1. With both, both fields are sent and the name branch runs second, so
		// 1 is the type written last. With neither, no type is put.
		if(uphone!=null){
			params.put("uphone", uphone);
			params.put("type", 0);
		}
		if(uname!=null){
			params.put("uname", uname);
			params.put("type", 1);
		}
		params.put("password", pwd);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/login",params,handler);
	}
	/**
	 * 招募宝登录
	 * @param open_id qq授权id
	 * @param access_token qq授权token
	 * @param loginid 登录账号
	 * @param pwd 密码
	 * @param handler
	 */
	public void userLogin(String open_id , String access_token , String loginid , String pwd, HandlerDao handler){
		RequestParams params = new RequestParams();
		// Each field goes out only when TextUtils.isEmpty is false, so null and "" are both
		// dropped. One method thus serves account login (loginid with pwd) and QQ login (open_id
		// with the token). The access token is sent under the name token_id.
		if(!TextUtils.isEmpty(loginid))params.put("loginid", loginid);
		if(!TextUtils.isEmpty(pwd))params.put("pwd", pwd);
		if(!TextUtils.isEmpty(open_id))params.put("open_id", open_id);
		if(!TextUtils.isEmpty(access_token))params.put("token_id", access_token);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbLogin",params,handler);
	}

	/**
	 * 招募宝登绑定
	 * @param bind_id 手机号
	 * @param pwd 密码
	 * @param open_id qq授权id
	 * @param token_id qq授权token
	 * @param bind_from 绑定来源
	 * @param nickname 昵称
	 * @param handlerDao
	 */
	public void userbindAndLogin(String bind_id , String pwd, String open_id, String token_id , String bind_from ,
                                 String nickname ,  HandlerDao handlerDao){
		RequestParams params = new RequestParams();
		// Same rule as userLogin: any argument that is null or empty is left out of the form
		// instead of being sent blank.
		if(!TextUtils.isEmpty(bind_id))params.put("bind_id", bind_id);
		if(!TextUtils.isEmpty(pwd))params.put("pwd", pwd);
		if(!TextUtils.isEmpty(open_id))params.put("open_id", open_id);
		if(!TextUtils.isEmpty(token_id))params.put("token_id", token_id);
		if(!TextUtils.isEmpty(bind_from))params.put("bind_from", bind_from);
		if(!TextUtils.isEmpty(nickname))params.put("nickname", nickname);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbUserBind",params,handlerDao);
	}
	
	/**
	 * 用户id登录  type = 2
	* @param id  用户id/oauthid
	* @param handler json 解析器 
	*/
	public void loginByid(String id,HandlerDao handler){
		RequestParams params = new RequestParams();
		// Posts to the same endpoint as login but sends the id as oauthid with type 2, a value
		// login never sets.
		params.put("oauthid", id);
		params.put("type", 2);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/login",params,handler);
	}
	/**
	* 检查手机号是否被注册
	* @param uphone 手机号
	* @param handler json 解析器 
	*/
	public void hasRegist(String uphone,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("uphone", uphone);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/hasReg",params,handler);
	}
	
	/**
	* 用户注册 
	* @param uphone 手机号
	* @param uname 用户名
	* @param pwd  密码
	* @param handler json 解析器 
	*/
	public void regist(String uphone,String uname,String pwd,HandlerDao handler){
		RequestParams params = new RequestParams();
		// Unlike the overload below, no oauth fields are sent, so this is the plain phone, name
		// and password registration.
		params.put("uphone", uphone);
		params.put("uname", uname);
		params.put("password", pwd);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/reg",params,handler);
	}
	
	/**
	 * 用户注册
	 * @param uphone 手机号
	 * @param uname　用户名
	 * @param pwd  密码
	 * @param oauthid  用户id
	 * @param oauthtype  登录类型
	 * @param handler
	 */
	public void regist(String uphone,String uname,String pwd,String oauthid,String oauthtype,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("uphone", uphone);
		params.put("uname", uname);
		params.put("password", pwd);
		params.put("oauthid", oauthid);
		params.put("oauthtype", oauthtype);
		// Writes the request as a query string to standard output with the password shown as
		// asterisks. It then posts the real fields as a form.
		System.out.println("http://203.0.113.10:8080/tmb/user/reg"+"?uphone="+uphone+"&uname="+uname+"&password=***"+"&oauthid="+oauthid+"&oauthtype="+oauthtype);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/reg",params,handler);
	}
	
	/**
	 * 请求用户信息
	 * @param frdkey 为null为自己信息
	 * @param handler 
	 */
	public void getUserInfo(String frdkey,HandlerDao handler){
		RequestParams params = new RequestParams();
		// The caller's own userkey comes from App.getUser_2(). If that returns null, this line
		// throws a NullPointerException before anything is sent.
		params.put("userkey", App.getUser_2().getUserkey());
		// frdkey is added only when non-null, so passing null asks for the current user's own
		// record.
		if(frdkey!=null)params.put("frdkey", frdkey);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/get",params,handler);
	}
	
	/**
	 * 忘记密码
	 * @param uphone 手机号或邮箱
	 * @param pwd 重设密码
	 * @param handler 
	 */
	public void forgetPwd(String uphone,String pwd,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("uphone", uphone);
		params.put("password", pwd);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/resetPwd",params,handler);
	}
	/**
	 * 用户修改密码
	 * @param uphone 手机号或邮箱
	 * @param oldpwd 原密码
	 * @param newpwd 新密码
	 * @param handler json处理类 
	 */
	public void changePwd(String uphone,String oldpwd,String newpwd,HandlerDao handler){
		RequestParams params = new RequestParams();
		// The old password travels as password and the new one as newpassword. updatePwd uses
		// different names for the same idea.
		params.put("uphone", uphone);
		params.put("password", oldpwd);
		params.put("newpassword", newpwd);
		LoadDataUtil.getInstance().post("http://203.0.113.10:8080/tmb/user/changePwd",params,handler);
	}
	
	/**
	 * 检测新版本
	 * @param handler
	 */
	public void checkNewVersion(HandlerDao handler){
		RequestParams params = new RequestParams();
		// The only field is a fixed type_id; the method takes no caller input besides the handler.
		params.put("type_id", "1");
		LoadDataUtil.getInstance().post("http://api.example/system/tmbCheckNew",params,handler);
	}

	/**
	 * 用户反馈信息
	 * @param contact 联系方式
	 * @param content 反馈内容
	 */
	public void feedBack(String contact,String content,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("contact", contact);
		// feedBack and feedBack2 differ only in this fixed plant_id string; both post contact and
		// content to the same endpoint.
		params.put("plant_id", "5");//平台ID
		params.put("content", content);
		LoadDataUtil.getInstance().post("http://api.example/user/feedback",params,handler);
	}

	/**
	 * 用户反馈信息
	 * @param contact 联系方式
	 * @param content 反馈内容
	 */
	public void feedBack2(String contact,String content,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("contact", contact);
		params.put("plant_id", "2");//平台ID
		params.put("content", content);
		LoadDataUtil.getInstance().post("http://api.example/user/feedback",params,handler);
	}

	/**
	 * 获取用户信息
	 * @param handler json处理类
	 */
	public void getUserInfo(HandlerDao handler){
		// Sends an empty form. Unlike the overload that takes frdkey, it names no user and does
		// not read App.
		RequestParams params = new RequestParams();
		LoadDataUtil.getInstance().post("http://api.example/user/tmbUserInfo",params,handler);
	}

	/**
	 * 获取用户是否有效
	 * @param handlerDao
	 */
	public void getUserIsValid(HandlerDao handlerDao){
		RequestParams params = new RequestParams();
		LoadDataUtil.getInstance().post("http://api.example/user/tmbIsValid",params,handlerDao);
	}

	/**
	 * 邮箱找回密码
	 * @param email 邮箱
	 * @param handlerDao
	 */
	public void getUserPwdByEmail(String email,HandlerDao handlerDao){
		// Shares its endpoint with getUserPwdByPhone; the type field is what tells the two cases
		// apart.
		RequestParams params = new RequestParams();
		params.put("type", "1");//1:通过邮箱修改 0：通过手机验证码修改
		params.put("email", email);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbGetPwd",params,handlerDao);
	}

	/**
	 * 手机找回密码
	 * @param phone　手机号
	 * @param pcode 验证码
	 * @param pwd　新密码
	 * @param handlerDao
	 */
	public void getUserPwdByPhone(String phone,String pcode,String pwd,HandlerDao handlerDao){
		RequestParams params = new RequestParams();
		params.put("type", "0");//1:通过邮箱修改 0：通过手机验证码修改
		params.put("phone", phone);
		params.put("pcode", pcode);
		params.put("pwd", pwd);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbGetPwd",params,handlerDao);
	}

	/**
	 * 手机号注册
	 * @param phone 　手机号
	 * @param pcode　验证码
	 * @param pwd 　密码
	 * @param type　用户类型
	 * @param handlerDao
	 */
	public void userRegisterByPhone(String phone,String pcode,String pwd,String type,HandlerDao handlerDao){
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("pcode", pcode);
		params.put("pwd", pwd);
		// The caller's user type goes out under the name type_id, the same field name getPhoneCode
		// uses for the SMS source.
		params.put("type_id", type);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbRegister",params,handlerDao);
	}

	/**
	 * 获取验证码
	 * @param phone 手机号
	 * @param type_id 发送短信的来源
	 */
	public void getPhoneCode(String phone , String type_id,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("type_id", type_id);
		params.put("phone", phone);
		LoadDataUtil.getInstance().post("http://api.example/user/sendcode",params,handler);
	}
	/**
	 * 更新招募宝 职位
	 * @param position 职位
	 */
	public void updatePosition(String position,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("position", position);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbUpdatePosition",params,handler);
	}
	/**
	 * 更新招募宝 公司
	 * @param company 公司
	 */
	public void updateCompany(String company,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("company", company);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbUpdateCompany",params,handler);
	}
	
	/**
	 * 更新用户昵称 
	 * @param userName 昵称
	 */
	public void updateUserName(String userName,HandlerDao handler){
		RequestParams params = new RequestParams();
		params.put("nick", userName);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbUpdateNick",params,handler);
	}

	/**
	 * 更新用户密码
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @param handler
	 */
	public void updatePwd(String oldPwd , String newPwd,HandlerDao handler){
		RequestParams params = new RequestParams();
		// Sends only the old and new passwords as opwd and pwd, with no phone, to an endpoint
		// separate from changePwd.
		params.put("opwd", oldPwd);
		params.put("pwd", newPwd);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbUpdatePwd",params,handler);
	}
	/**
	 * 更新我的头像
	 * @param headImage 头像地址
	 * @param handler
	 */
	public void updateHeadImage(String headImage,HandlerDao handler){
		RequestParams params = new RequestParams();
		try {
			// Attaches the file at the given path as an upload. If the file can't be found, the
			// stack trace is printed and the request is still posted without an image field.
			params.put("image",new File(headImage));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		LoadDataUtil.getInstance().post("http://api.example/user/updateheadimg",params,handler);
	}



	/**
	 * 获取多个好友信息
	 * @param h_usernames 好友id
	 * @param handler json工具
	 */
	public void getBatchFriendsInfo(List<String> h_usernames, HandlerDao handler){
		RequestParams params = new RequestParams();
		StringBuilder sb=new StringBuilder();
		// Joins the names with commas and no trailing separator; for example ["a","b","c"] becomes
		// "a,b,c". An empty list sends an empty string, and a null list throws a
		// NullPointerException at size().
		for(int i=0;i<h_usernames.size();i++){
			sb.append(h_usernames.get(i));
			if(i!=h_usernames.size()-1){
				sb.append(",");
			}
		}
		String names=sb.toString();
		params.put("username" , names);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbGetUserInfo",params,handler);
	}

	/**
	 * 查询群聊免打扰开关状态
	 * @param handler json工具
	 */
	public void getGroupSignSwitchStatus(HandlerDao handler){
		RequestParams params = new RequestParams();
		LoadDataUtil.getInstance().post("http://api.example/user/tmbGetGroupMsgReceiveStatus",params,handler);
	}

	/**
	 * 修改群聊免打扰开关状态
	 * @param status 开关状态
	 * @param handler json工具
	 */
	public void setGroupSignSwitchStatus(String status,HandlerDao handler){
		RequestParams params = new RequestParams();
		// The status string is sent as given; GroupSignInfo stores a field under the same name.
		params.put("group_msg_receive_status",status);
		LoadDataUtil.getInstance().post("http://api.example/user/tmbSetGroupMsgReceiveStatus",params,handler);
	}
}
