/*
 * Reads typed fields out of loosely typed response maps, where any value may be a String, a boxed
 * number or absent. The low-level helpers turn a map entry into an Object, a String or an int. The
 * nested binder classes each fix the key names for one kind of record and route through those
 * helpers. Most int getters call getStringOrNil first, so Object2Int receives a String, parses it
 * as a float and truncates it. A missing or unparsable number comes back as the INVALID_INT
 * sentinel, which the OrZero variants map to 0.
 */
package com.lanrevo.util;

import java.util.List;
import java.util.Map;

public class TyuDataBinder {
	/**
	 * Sentinel that Object2Int returns for null, unparsable or unsupported input; callers detect a
	 * missing value by comparing against it with ==.
	 */
	public static int INVALID_INT = -56950;

	/**
	 * Returns the raw entry for key, or null when the map is null, the key is absent, or the entry
	 * equals the empty string; any other value, including a List or Map, is returned as is for the
	 * caller to cast.
	 */
	public static Object getDictValueOrNil(Map raw, String key) {
		Object value;
		if (raw == null) {
			value = null;
		} else {
			value = raw.get(key);
			if (value == null || "".equals(value)) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * Builds the entry's string form by concatenation, so Integer 5 becomes "5" and Double 2.5
	 * becomes "2.5". An empty string stays empty here, unlike in getDictValueOrNil; only a null
	 * map or a missing or null entry gives null.
	 */
	public static String getStringOrNil(Map raw, String key) {
		String s = null;
		if (raw != null) {
			Object value = raw.get(key);
			if (value != null) {
				s = "" + value;
			}
		}
		return s;
	}

	/**
	 * Converts a String, Float, Double or Integer to int; null and any other type, such as Long,
	 * yield INVALID_INT.
	 */
	public static int Object2Int(Object value) {
		int res = INVALID_INT;
		if (value != null) {
			if (value instanceof String) {
				try {
					// Strings go through Float.parseFloat and a narrowing cast, which truncates
					// toward zero: "3.7" gives 3, "-2.9" gives -2 and "12" gives 12.
					res = (int) Float.parseFloat((String) value);
				} catch (Exception e) {
					// String到int转换时捕获错误
					e.printStackTrace();
				}
			}

			// Float and Double values are truncated by intValue, so 4.99 becomes 4.
			if (value instanceof Float) {
				res = ((Float) value).intValue();
			}
			if (value instanceof Double) {
				res = ((Double) value).intValue();
			}
			if (value instanceof Integer) {
				res = ((Integer) value).intValue();
			}
		}

		return res;
	}

	/**
	 * Uses the same conversion as Object2Int but replaces the INVALID_INT sentinel with 0, so a
	 * missing id reads as 0 rather than -56950.
	 */
	public static int Object2IntOrZero(Object value) {

		int returnValue = Object2Int(value);
		if (INVALID_INT == returnValue) {
			returnValue = 0;
		}
		return returnValue;
	}

	/**
	 * Converts only String, Float, Double and Integer; null or any other type yields the empty
	 * string, never null. For example, Float 1.5f gives "1.5" and Integer 7 gives "7".
	 */
	public static String Object2String(Object value) {
		String res = "";
		if (value != null) {
			if (value instanceof String) {
				res = (String) value;
			} else {
				if (value instanceof Float) {
					res = "" + (Float) value;
				}
				if (value instanceof Double) {
					res = "" + (Double) value;
				}
				if (value instanceof Integer) {
					res = "" + (Integer) value;
				}
			}
		}

		return res;
	}

	public static class TyuQuestionBinder {
		public static int getUserId(Map raw) {
			// userid passes through getStringOrNil, so a stored Integer is turned into text and
			// parsed again; a missing key gives INVALID_INT, whereas ask_id and p_ask_id below
			// fall back to 0.
			return Object2Int(getStringOrNil(raw, "userid"));
		}

		public static int getAskID(Map raw) {

			return Object2IntOrZero(getStringOrNil(raw, "ask_id"));
		}

		public static int getQuestionID(Map raw) {
			return Object2IntOrZero(getStringOrNil(raw, "p_ask_id"));
		}

		public static int getFlag(Map raw) {
			return Object2Int(getStringOrNil(raw, "flag"));
		}

		public static int getAskCount(Map raw) {
			return Object2Int(getStringOrNil(raw, "ask_count"));
		}

		public static String getAskContent(Map raw) {
			return getStringOrNil(raw, "ask_content");
		}

		public static String getDate(Map raw) {
			return getStringOrNil(raw, "date");
		}
	}

	// 用户
	public static class TyuUserInfoBinder {
		public static int getUserId(Map raw) {
			return Object2Int(getStringOrNil(raw, "userid"));
		}

		public static String getNickName(Map raw) {
			return getStringOrNil(raw, "nick");
		}

		/**
		 * Writes straight into raw, so raw must be non-null and mutable; the value set here is
		 * what getNickName returns afterwards.
		 */
		public static void setNickName(Map raw, String nickName) {
			raw.put("nick", nickName);
		}

		public static String getPhone(Map raw) {
			return getStringOrNil(raw, "phone");
		}

		public static String getEmail(Map raw) {
			return getStringOrNil(raw, "email");
		}

		public static String getHeadImg(Map raw) {
			return getStringOrNil(raw, "head_img");
		}

		public static void setHeadImg(Map raw, String headImg) {
			raw.put("head_img", headImg);
		}

		public static String getScode(Map raw) {
			return getStringOrNil(raw, "scode");
		}

		public static void setScode(Map raw, String scode) {
			raw.put("scode", scode);
		}

		public static int getJobId(Map raw) {
			return Object2Int(getStringOrNil(raw, "job_id"));
		}

		public static String getJobName(Map raw) {
			return getStringOrNil(raw, "job_name");
		}

		public static int getLevelId(Map raw) {
			return Object2Int(getStringOrNil(raw, "level_id"));
		}

		public static String getLevelName(Map raw) {
			return getStringOrNil(raw, "level_name");
		}
	}

	// 课程
	public static class TyuCourseBinder {
		public static int getCourseId(Map raw) {
			return Object2Int(getStringOrNil(raw, "course_id"));
		}

		public static String getCourseName(Map raw) {
			return getStringOrNil(raw, "course_name");
		}

		public static String getImageUrl(Map raw) {
			return getStringOrNil(raw, "img_url");
		}
	}

	// 课程小节
	public static class TyuCollectChapterBinder {
		public static int getChapterId(Map raw) {
			return Object2Int(getStringOrNil(raw, "chapter_id"));
		}

		public static String getChapterName(Map raw) {
			return getStringOrNil(raw, "chapter_name");
		}

		public static String getChapterNickName(Map raw) {
			return getStringOrNil(raw, "chapter");
		}

		/**
		 * Returns the "course" entry cast to List, or null when it is absent or the empty string;
		 * a value that is not a List fails with ClassCastException.
		 */
		public static List getCourseArray(Map raw) {
			return (List) getDictValueOrNil(raw, "course");
		}

		/**
		 * Reads from the index-th element of a list obtained from getCourseArray. The element must
		 * be a Map and index must be in range, otherwise get or the cast throws. The raw value
		 * goes to Object2Int directly, so an Integer type_id is read without string parsing.
		 */
		public static int getCourseType(int index, List courses) {
			return Object2Int(((Map) (courses.get(index))).get("type_id"));
		}

		public static int getCourseElId(int index, List courses) {
			return Object2Int(((Map) (courses.get(index))).get("el_id"));
		}

		public static String getCourseNumberName(int index, List courses) {
			return getStringOrNil((Map) (courses.get(index)), "number");
		}

		public static String getCourseTitle(int index, List courses) {
			return getStringOrNil((Map) (courses.get(index)), "title");
		}

		public static int getSpecialCourseStudyStatus(int index, List courses) {
			return Object2Int(((Map) (courses.get(index))).get("study_status"));
		}
	}

	// 课程信息
	public static class TyuCourseInfoBinder {
		public static String getCourseTitle(Map raw) {
			return getStringOrNil(raw, "course_title");
		}

		public static int getType(Map raw) {
			return Object2Int(getStringOrNil(raw, "course_type"));
		}

		public static int getStudyNumber(Map raw) {
			return Object2Int(getStringOrNil(raw, "study_num"));
		}

		public static int getCredit(Map raw) {
			return Object2Int(getStringOrNil(raw, "credit"));
		}

		public static String getDesc(Map raw) {
			return getStringOrNil(raw, "desc");
		}

		public static int getAskCount(Map raw) {
			return Object2Int(getStringOrNil(raw, "ask_count"));
		}

		public static String getImageUrl(Map raw) {
			return getStringOrNil(raw, "img_url");
		}

		public static String getShareUrl(Map raw) {
			return getStringOrNil(raw, "share_url");
		}

		public static List getTags(Map raw) {
			return (List) getDictValueOrNil(raw, "tags");
		}

		/**
		 * The id entry is cast to String before conversion, so a tag whose id is a boxed number
		 * throws ClassCastException; an absent id gives INVALID_INT.
		 */
		public static int getTagId(int index, List tags) {
			return Object2Int((String) ((Map) (tags.get(index))).get("id"));
		}

		/**
		 * Returns the tag_name entry without going through getStringOrNil, so an absent name gives
		 * null and a value that is not a String throws.
		 */
		public static String getTagName(int index, List tags) {
			return (String) ((Map) (tags.get(index))).get("tag_name");
		}

		public static String getTeacherName(Map raw) {
			return getStringOrNil(raw, "teacher_name");
		}

		public static int getTeacherLevel(Map raw) {
			return Object2Int(getStringOrNil(raw, "teacher_level"));
		}
	}

	// 课程图集
	public static class TyuCourseImagesBinder {
		public static List getImageArray(Map raw) {
			return (List) getDictValueOrNil(raw, "course_url");
		}

		/**
		 * Each element of the course_url list is expected to be the image URL string itself; an
		 * out-of-range index throws.
		 */
		public static String getImageAt(int index, List imgs) {
			return (String) (imgs.get(index));
		}
	}

	// 课程分类
	public static class TyuCourseCategoryBinder {
		public static int getCategoryId(Map raw) {
			return Object2Int(getStringOrNil(raw, "id"));
		}

		public static String getCategoryName(Map raw) {
			return getStringOrNil(raw, "name");
		}

		public static String getIconUrl(Map raw) {
			return getStringOrNil(raw, "url");
		}
	}

	// read文章阅读
	public static class TyuReadBinder {
		public static int getReadId(Map raw) {
			return Object2Int(getStringOrNil(raw, "read_id"));
		}

		public static String getTitle(Map raw) {
			return getStringOrNil(raw, "read_title");
		}

		public static String getContent(Map raw) {
			return getStringOrNil(raw, "read_content");
		}

		public static String getCreateTime(Map raw) {
			return getStringOrNil(raw, "create_time");
		}

		public static String getShareUrl(Map raw) {
			return getStringOrNil(raw, "share_url");
		}
	}

	// collect课程集
	public static class TyuCollectBinder {
		public static int getCollectId(Map raw) {
			return Object2Int(getStringOrNil(raw, "collect_id"));
		}

		public static String getTitle(Map raw) {
			return getStringOrNil(raw, "collect_title");
		}

		public static String getImageUrl(Map raw) {
			return getStringOrNil(raw, "img_url");
		}

		public static List getTags(Map raw) {
			return (List) getDictValueOrNil(raw, "tags");
		}

		public static int getTagId(int index, List tags) {
			return Object2Int((String) ((Map) (tags.get(index))).get("id"));
		}

		public static String getTagName(int index, List tags) {
			return (String) ((Map) (tags.get(index))).get("tag_name");
		}
	}

	// collect课程集信息
	public static class TyuCollectInfoBinder {
		public static String getDesc(Map raw) {
			return getStringOrNil(raw, "collect_desc");
		}

		public static int getClick(Map raw) {
			return Object2Int(getStringOrNil(raw, "click"));
		}

		public static int getCourseNum(Map raw) {
			return Object2Int(getStringOrNil(raw, "course_num"));
		}
	}

	// 课程小节下的课程学习信息
	public static class TyuLessionBinder {
		public static String getTitle(Map raw) {
			return getStringOrNil(raw, "title");
		}

		public static int getType(Map raw) {
			return Object2Int(getStringOrNil(raw, "type"));
		}

		public static String getUrl(Map raw) {
			return getStringOrNil(raw, "url");
		}

		public static String getPdfUrl(Map raw) {
			return getStringOrNil(raw, "pdf_url");
		}

		public static String getVideoUrl(Map raw) {
			return getStringOrNil(raw, "video_url");
		}

		/**
		 * Unlike TyuCourseImagesBinder, this reads course_url as a Map, so in this response the
		 * same key holds a nested record.
		 */
		public static Map getCourseUrl(Map raw) {
			return (Map) getDictValueOrNil(raw, "course_url");
		}

	}

	public static class TyuCourseStudyStausBinder {
		public static String getStudyStatus(Map raw) {

			// Parses the study entry to int and renders it back as text, so "2.0" becomes "2" and
			// a missing entry becomes "-56950".
			return Object2Int(getStringOrNil(raw, "study")) + "";
		}

	}

	public static class TyuCollectFavoriteBinder {
		public static int getFavoriteId(Map raw) {
			// Reads parent_id directly instead of through getStringOrNil, so raw must be non-null,
			// and a numeric value takes the matching boxed-type branch of Object2Int.
			return Object2Int(raw.get("parent_id"));
		}
	}

	public static class TyureadFavoriteBinder {
		public static int getFavoriteId(Map raw) {
			return Object2Int(raw.get("parent_id"));
		}
	}

	public static class TyuCourseFavoriteBinder {
		public static int getFavoriteId(Map raw) {
			return Object2Int(raw.get("parent_id"));
		}
	}

	public static class TyuOperateAnswerReplyGood {

		public static int getReplyGoodCount(Map raw) {
			return Object2Int(getStringOrNil(raw, "count"));
		}
	}

	public static class TyuAnswerBinder {
		public static Map getReply(Map raw) {
			return (Map) getDictValueOrNil(raw, "reply");
		}
	}

	public static class TyuQAInfo {
		public static String getUserHeadImage(Map raw) {
			return getStringOrNil(raw, "head_img");
		}

		public static List getReplyArray(Map raw) {
			return (List) getDictValueOrNil(raw, "reply");
		}
	}

	// 答案回复
	public static class TyuReplyBinder {
		public static String getUserName(Map raw) {
			return getStringOrNil(raw, "username");
		}

		/**
		 * True only when is_anon converts to exactly 1. The values "1", 1 and "1.5" all count,
		 * while a missing key gives INVALID_INT and so false.
		 */
		public static boolean getIsAnon(Map raw) {
			boolean isAnon = false;
			if (Object2Int(getStringOrNil(raw, "is_anon")) == 1) {
				isAnon = true;
			}
			return isAnon;
		}

		public static int getCommentId(Map raw) {
			return Object2Int(getStringOrNil(raw, "comment_id"));
		}

		public static int getParentId(Map raw) {

			return Object2Int(raw.get("parent_id"));
		}

		public static String getReplyContent(Map raw) {
			return getStringOrNil(raw, "content");
		}

		public static String getReplyName(Map raw) {
			return getStringOrNil(raw, "reply_name");
		}

		public static String getAskDesc(Map raw) {
			return getStringOrNil(raw, "ask_desc");
		}

		/**
		 * Same mapping as Object2IntOrZero: missing or unparsable counts become 0.
		 */
		public static int getReplyGoodNumber(Map raw) {
			int upNumber = Object2Int(getStringOrNil(raw, "up_number"));
			if (upNumber == INVALID_INT) {
				upNumber = 0;
			}
			return upNumber;
		}

		public static int getReplyCommentNumber(Map raw) {
			return Object2Int(getStringOrNil(raw, "comment_count"));
		}

		public static int getReplyGoodType(Map raw) {
			return Object2Int(getStringOrNil(raw, "good_type"));
		}

		public static boolean getIsDigg(Map raw) {

			boolean isDigg = false;
			if (Object2Int(getStringOrNil(raw, "is_up")) == 0) {
				isDigg = true;
			}
			return isDigg;
		}

		public static boolean getIsBury(Map raw) {

			boolean isBury = false;
			if (Object2Int(getStringOrNil(raw, "is_down")) == 0) {
				isBury = true;
			}
			return isBury;
		}
	}

	public static class TyuUserSignBinder {
		public static int getAddCredit(Map raw) {
			return Object2Int(getStringOrNil(raw, "add_credit"));
		}

		public static int getDays(Map raw) {
			return Object2Int(getStringOrNil(raw, "days"));
		}

		public static String getRemind(Map raw) {
			return getStringOrNil(raw, "remind");
		}

		public static String getImageUrl(Map raw) {
			return getStringOrNil(raw, "img_url");
		}
	}

	// 焦点图
	public static class TyuFoucsBinder {
		/**
		 * The id is kept as a string, not converted to int as in the other binders.
		 */
		public static String getFoucsId(Map raw) {
			return getStringOrNil(raw, "id");
		}

		public static int getType(Map raw) {
			return Object2Int(getStringOrNil(raw, "type_id"));
		}

		public static int getElId(Map raw) {
			return Object2Int(getStringOrNil(raw, "el_id"));
		}

		public static String getImageUrl(Map raw) {
			return getStringOrNil(raw, "img_url");
		}
	}

	public static class TyuFavoriteBinder {
		/**
		 * True only when is_favorite converts to 1, so "1" or "1.0" means favorited, and absence
		 * or "0" means not.
		 */
		public static boolean getIsFavorite(Map raw) {
			boolean isFavorite = false;
			if (Object2Int(getStringOrNil(raw, "is_favorite")) == 1) {
				isFavorite = true;
			}
			return isFavorite;
		}

		public static boolean getIsAddStudyPlan(Map raw) {
			boolean isFavorite = false;
			if (Object2Int(getStringOrNil(raw, "is_favorite")) == 1) {
				isFavorite = true;
			}
			return isFavorite;
		}
	}

}
