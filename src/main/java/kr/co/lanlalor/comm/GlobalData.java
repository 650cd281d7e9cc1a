/*
 * Holds the app's shared runtime state in public static fields that any code can read and write
 * directly through the class name. The fields cover server endpoint strings, session and login
 * status, the signed-in user's profile, navigation flags for the mail, board, approval, address
 * and schedule screens, paging counters, and buffers that carry compose-form and approval data
 * from one screen to another. No method coordinates these fields or enforces an order of access,
 * so a value lasts until some code reassigns it. Only the four tab counters at the end are
 * private, reached through plain getters and setters.
 */
package kr.co.lanlalor.comm;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Although it extends BaseActivity, it declares only static members and overrides nothing here, so
 * its values are reached through the class name and not through an activity instance.
 */
public class GlobalData extends BaseActivity {

	public static final String TAG = "lanlalor";
	/**
	 * Nothing in this class assigns or clears these two references, so readers get null until some
	 * code sets them.
	 */
	public static Context currentContext;
	public static TextView ChildTitle;
	public static String ActionType;
	public static boolean isReal = true;
    public static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    public static String PUSH_SENDER_ID = "YOUR_PUSH_SENDER_ID";
    public static String logTag_DVC = "DVC";
    /**
     * These device endpoints are complete addresses, while PostUrl_VERSION below ends with a
     * slash, so a page name joined to it needs no leading slash.
     */
    public static String PostUrl_DVC = "https://mobile-gw.example/api/allList.jsp";
    public static String PostUrl_DVC_MF01 = "https://mobile-gw.example/api/chkDevice.jsp";
    public static String PostUrl_VERSION = "https://mobile-gw.example/api/";
    /**
     * Starts empty rather than null, so string methods on it work before a token is stored.
     */
    public static String dvc_token = "";
    public static boolean gcm_flag = false;
    /**
     * These Boolean wrappers start false, so unboxing them into a boolean is safe from the start;
     * a wrapper later set to null would throw NullPointerException on unboxing.
     */
    public static Boolean moatvPushNoti = false;
    public static Boolean setupPoping = false;
    
    public static Boolean isPushNoti = false;
    public static Boolean linkPushNoti = false;
    /**
     * Both counters start at 5, and nothing in this class changes them.
     */
    public static int isResumeBeforeCheck = 5;
    public static int isOnFinishBeforeCheck = 5;
    public static String pushNotiMsgId = "";
    public static boolean FinishFlag = false;
    /**
     * Stays null until assigned, so readers must check it before use.
     */
    public static URL detailurl = null;
    public static String logTag = "GwMobile";
    public static String logTag_GCM = "GCM";
 
    public static String WEBVIEW_DATA = "";
    /**
     * Holds a full address with a path and a fragment, not a bare IP, and is the only final
     * endpoint here.
     */
    public static final String SERVER_IP = "https://tac-portal.example/#/Login/";
    public static String MEAP_SERVER_URL = "https://tac-portal.example";
    /**
     * Starts with a slash while MEAP_SERVER_URL has no trailing slash, so joining the two gives
     * exactly one separator, as in MEAP_SERVER_URL + MEAP_LOGIN_NEW_URL.
     */
    public static String MEAP_LOGIN_NEW_URL = "/userCert/verifyUsrInfoPtl.do";
    public static String FileDownUrl = "https://mobile-gw.example/mfileview.jsp";
    public static String FileDownUrl2 = "https://mobile-gw.example/mfileview2.jsp";

    
    public static String Mobile_editor_postURL = "https://mobile-gw.example/dext5editor/sdk/html/mobile_editor2.html";
    public static String Mobile_editor_MF01_postURL = "https://mobile-gw.example/dext5editor/sdk/html/mobile_editor3.html"; 
    /**
     * Like flowPostUrl below, this ends with a slash and serves as a base to which a page name is
     * appended.
     */
    public static String PostUrl = "https://mobile-gw.example/MobileeNovator/";
    public static String SSO_postURL = "https://mobile-gw.example/mssoauthApp2.jsp";
    public static String SSO_resignation_postURL = "https://mobile-gw.example/mssoauthAppPin.jsp";
    public static String ChkVPNMenu_postURL = "https://mobile-gw.example/WebSite/Legacy/Mobile/WF_Draft_AuthCheck.jsp"; // 결재상신 권한체크
    public static String flowPostUrl = "https://mobile-gw.example/WebSite/Legacy/Mobile/";

    /**
     * These have no initializer and start null, unlike most strings in this class, which start
     * empty.
     */
    public static String MailRcount;
    public static int WhatkindofMailFlag;
    public static int WriteorModifyCheckFlag;
    public static boolean FromDeletIntent = false;
    public static boolean ExtFwFileFlag = true;

    // 화면이동시 구분 플래그
    public static String MailScreenFlag;
    public static String BoardScreenFlag;
    public static String ApprovalScreenFlag;
    public static String AddressScreenFlag;
    public static String G_Fid;
    public static String G_Ishr;
    public static boolean AttachedFileFlag = false;
    
    public static String G_HrMunuid;
    public static String G_HrMununm;
    
    public static String WF_ViewFid;
    public static String WF_ViewIshr;
    public static String WF_ViewCommitteeKind;
    public static String WF_ViewIsCommitteeForm;
    public static String WF_ViewFMPF;
    public static String WF_ViewFMRV;
    
    /**
     * Uses the market: scheme with an id equal to the package prefix of these classes.
     */
    public static String Market_URL = "market://details?id=kr.co.lanlalor";

    // GW 인증 시작
    public static boolean SessionOut = false;
    /**
     * Null until a login result is stored, so null here is distinct from an empty response.
     */
    public static String GWlogin_rtn = null;
	/**
	 * A long that starts at 1; nothing in this class changes it.
	 */
	public static long session_delay = 1;
	// GW 인증 끝
	
	// 네트워크 연결 여부 체크
	public static boolean NetworkConnected = true;
	// 네트워크 연결 여부 체크 끝
   // 로그인 정보 저장 시작
    public static String userId = "";
    public static String passWord = "";
    /**
     * Holds a Y/N text flag that starts at "N", while its decrypted and encrypted copies start
     * empty.
     */
    public static String authYN = "N";
    public static String decryptauthYN = "";
    public static String enctyptauthYN = "";
    
	public static final String CRYPT_KEY = "YOUR_CRYPT_KEY"; // 암호화 키값
    // 로그인 정보 저장 끝
    
    
    // 인덱스 카운트 체크 시작
    public static String mailcnt = "0";
    public static String messagecntwidget = "0";
    public static String approvalwaitcnt = "0";
    public static String approvalpgecnt = "0";
    public static String maincnt;
    public static String messagecnt;
    public static String appropgecnt;
    public static String approwaitcnt;
    public static String writedatecnt;
    public static String superSummary;


	
	/**
	 * A Y/N-style text flag that starts at "N".
	 */
	public static String ScreenLock = "N";
	

	/**
	 * Both calendars start null, so any comparison between them needs both to be assigned first.
	 */
	public static GregorianCalendar CurrentTime = null;
	public static GregorianCalendar SaveTime = null;
	
	

	/**
	 * Encrypted and decrypted copies of the saved id and password are kept as separate fields that
	 * start empty; nothing here keeps the two pairs in step.
	 */
	public static String enctyptSaveId = "";
	public static String enctyptSavePswd = "";
	public static String decryptSaveId = "";
	public static String decryptSavePswd = "";

	// 사용자 정보 저장 시작

	public static String m_deptNm = "";
	/**
	 * The profile strings start empty, not null, so string operations on them work before any
	 * login data is stored.
	 */
	public static String m_deptCd = "";
	public static String m_userNm = "";
	public static String m_empNo = "";
	public static String m_pwd = "";
    
    public static String m_dutyNm = "";
    public static String m_dutyCd = "";
    public static String m_jobTitNm = "";
    public static String m_jobTitCd = "";
    public static String m_clsPosNm = "";
    public static String m_clsPosCd = "";
    public static String m_dspPosNm = "";
    public static String m_compNm = "";
    public static String m_compCd = "";
    public static String fromPush = "";
    public static boolean SetPushRegFlag = false;
    
    public static String m_msgId = "";
    public static String PhoneNum = "";
    public static String phoneORtablet = "";

    // 사용자 정보 저장 끝

    public static boolean CountThreadFlag = false;
    public static boolean processKillFlag = false;
    public static boolean menu_indexFlag = false;
    /**
     * Starts empty, so an equals check against it fails until a message id is assigned.
     */
    public static String CheckMsgid = "";
    
    
   //메일
    
    public static boolean MailMenuMove = false;
    public static boolean BoardMenuMove = false;
    public static boolean ApprovalMenuMove = false;
    
    /**
     * Every tab flag in this group starts true.
     */
    public static boolean MailTabFlag = true;
    public static boolean MailinBoxTabFlag = true;
    public static boolean BoardTabFlag = true;
    public static boolean BoardViewFlag = true;
    public static boolean ApprovalViewFlag = true;
    public static boolean ApprovalLineFlag = true;
    public static boolean ApprovalTabFlag = true;
    public static boolean ScheduleTabResumeCheckFlag = true;
    public static boolean EmployeeTabFlag = true;
    public static boolean AddressTabFlag = true;
    public static boolean MailReadViewTabFlag = true;
    
    public static String Approval_smsText = "";
    public static boolean Approval_smsFlag = false;
    public static boolean PushNotiFlag = false;
    
    public static boolean MailTabReadViewFlag = false;
    
    
    // 읽기화면에서 이전레코드 불러오는 등의 변수
    public static int G_MailViewCnt = 0;
    public static int G_MailViewPosition = 0;
    public static boolean ThisisForward = false;
    
    public static boolean EmpFirstOpen = false;

    //메일///////

    
    public static boolean SpecialDelFlagfromDelItems = false;
    /**
     * Stays null until a list of ids is assigned, so readers must check for null before indexing.
     */
    public static String [] mailArray = null;
    public static String selectAllChecboxStatus;
    
    /**
     * Starts at 1; nothing in this class changes it.
     */
    public static int WhatSendType = 1;
    
    // 처음 Address탭이 보여지는지를 구별
    public static boolean onAddressTabFirstFlag = false;
    
    // 메일삭제 하기처리를 위함
    public static boolean MailDeleteFalg = false;
    
    public static boolean WriteSwitchFlag = false;
    
    public static boolean EmpSearchForMail = false;

    public static boolean CloseFlagForAddress = false;
    public static int AddressBtnFlagonWirte = 0;
    
       
    // 사용자 이미지 링크 변수
    public static String G_KingFileUrl = "";
    
    public static int pagevalue = 0;
    public static int mailTotalcnt = 0;
    
    // 메일보여주기 할 목록 구분 변수
    public static String MessageidFlag = "";
    
    // 다른폴더로 이동 변수
    public static String GoForEtcFolder = "";
    /**
     * Has a fixed default label, while GoForEtcFolder above starts empty.
     */
    public static String GoForEtcFolderName = "기타 편지함";
    

    public static String G_Recipient = "";
    public static String G_Subject = "";
    public static String G_Content = "";
    public static String G_ContentForReply;
    
    public static String G_Ccrecipient = "";
    public static String G_Bccrecipient = "";

    // address버튼,새로고침 버튼 클릭 여부 체크 변수
    public static boolean didyoutouchAddrresBtnOrrefresh = false;
    
    /**
     * The list is created once when the class loads and is never replaced here, so every add or
     * clear through this field acts on the same shared list.
     */
    public static ArrayList<String> SuperG_EmailAddre = new ArrayList<String>();

    public static String G_EmailAddre = "";
    
    public static String G_EmailAddreFromEmp = "";
    public static String G_EmailAddreFromEmp2 = "";
    public static String G_EmailAddreForAdd = "";
    public static String G_EmailAddreForAdd2 = "";
    public static String G_SMS_PhoneNum = "";
    public static String G_SMS_LandPhoneNum = "";
    public static String G_PhoneNum;
    public static String G_LandPhoneNum;
    public static String G_CompAddre = "";
    public static String G_CompFax = "";
    public static boolean IaminEmployeeTabDetailPop = false;
    public static String G_DeptCdForSearch = "";
    /**
     * Editable is mutable text, so a stored reference shows later edits made to the same object,
     * while the String fields among them hold fixed values.
     */
    public static Editable G_CompPhoneNumForSearch;
    public static Editable G_PhoneNumForSearch;
    public static Editable G_EditBcrecipient;
    public static String G_EditCcrecipient;
    public static Editable G_EditSubject;
    public static String G_EditContent;
    public static String G_EditRecipient;
    public static String G_EditShareYn;
    public static Editable G_DeptNameForSearch;
    public static Editable G_UserNameForSearch;
    

    public static boolean EmpFlagfromAddress = false;
    public static boolean EmpFlagfromQuickMenu = false;

    
    /**
     * Starts with a fixed department code, and G_URLFlag starts as "DeptList"; the two ForBack
     * fields start empty.
     */
    public static String G_AddDepCd = "MERITZ";
    public static String G_URLFlag = "DeptList";
    public static String G_AddDepCdForBack = "";
    public static String G_AddDepCdForBack2 = "";
    public static String G_Groupid = "";
    /**
     * Like SuperG_EmailAddre, this list is one instance created when the class loads and shared by
     * all users of the field.
     */
    public static ArrayList<String> G_ApprovUnitJoinInfo = new ArrayList<String>();
    
    public static String G_AddressSearch = "";
    public static String G_Contactid = "";

    // 일정쓰기(저장) 관련 시작
    public static String _Memo = "";
    public static String _teamname = "";
    public static String _compName = "";
    public static String _gradevalue = "";
    public static String _name_text = "";
    public static String G_ScheDate = "";
    public static String G_ScheduleId = "";
    public static String G_ScheType= "";
    public static String SetYearForPaint= "";
    public static String SetMonthForPaint= "";
    /**
     * Starts true, unlike most other refresh or move flags, which start false.
     */
    public static boolean G_MailRefresh= true;
    
 // 일정쓰기(저장) 관련 끝


    public static int G_Boardpagevalue = 0;
    public static int G_BoardTotalcnt = 0;
    /**
     * Starts at 1 with a size of 10, while the board counters above start at 0.
     */
    public static int G_ApprovNum = 1;
    public static int G_ApprovSize = 10;
    public static int G_ApprovTotCnt = 0;
    
    public static String G_BoardType;
    public static String G_BoardId;
    public static String G_BoardMenucd;
    public static String G_BoardMenuNm;
    /**
     * A Boolean wrapper with no initializer, so it is null until set, and unboxing it before then
     * throws NullPointerException.
     */
    public static Boolean G_BoardBuseoGubun;
    public static String G_BoardMunuid;
    public static String G_BoardComdid;
    public static String G_BoardKind;
    
    public static boolean SMSCheckFlagonApproval = false;
    public static boolean SmSPopupFlag = false;
    public static String G_DeleteItems;

    
    
    public static String G_ApprovStatus;
    public static String G_ApprovType;
    public static String G_ApprovMobile;
    public static String G_ApprovMunuid;
    public static String G_ApprovMununm;
    public static String G_ApprovEname;
    public static String G_ApprovWid;
    public static String G_ApprovPid;
    public static String G_ApprovComment;
    public static String G_ApprovBodyvalue;
    public static String G_ApprovRecall;
    public static String G_ApprovFileinfos;
    public static String G_ApprovShareYn; // 공개여부
    /**
     * Starts at "N", while the other approval fields in this group start null.
     */
    public static String G_ApprovSMSAuth = "N";
    public static String G_ApprovTitlenm;
    
    public static String G_empUserId;
    public static String G_ScheDateonAppro;
    
 // 기타경로
    public static String WF_ViewCommitteeUpdateYN = "";
    public static String WF_ViewCommiteeApvHoldInfo = "";
    public static String WF_ViewCommiteeAgreeHoldYN = "";
    public static String WF_ViewDispIntent = "";
    public static String WF_ViewDispIntentComment = "";
    public static String WF_ViewIsLastApproval = "";
    public static String WF_ViewCommitteeLastAgreeTime = "";
    
    
// ITSM 변수
    public static String G_ITSM_srno;    
    public static String G_ITSM_apvldiv;
    public static String G_ITSM_apvlseq;
    public static String G_ITSM_apvlstat;
    public static String G_ITSM_apvltp;
    public static String G_ITSM_apvlrslt;
    public static String G_ITSM_subject;  
    public static String G_ITSM_apvrsabun;  
    public static String G_ITSM_selectpartcd = "";
    /**
     * Holds the text "false" rather than a boolean, so checks must compare strings, for example
     * "false".equals(G_ITSM_fromside).
     */
    public static String G_ITSM_fromside = "false";
    
// FMS 변수
    public static String G_FMS_srno;    
    public static String G_FMS_apvldiv;
    public static String G_FMS_apvlseq;
    public static String G_FMS_apvlstat;
    public static String G_FMS_apvltp;
    public static String G_FMS_apvlrslt;
    public static String G_FMS_subject;  
    public static String G_FMS_apvrsabun;  
    public static String G_FMS_apvItems;
    /**
     * Defaults to 30, larger than G_ApprovSize's 10.
     */
    public static int G_FMSSize = 30;
    /**
     * Like mailArray, this stays null until assigned.
     */
    public static String [] fmsArray = null;
    public static String CheckFMSid = "";
    public static String G_FMS_selectpartcd = "";
    public static String G_FMS_fromside = "false";
    
    public static String G_ApprovGytarResultInvesAdProductResult;
    public static String G_ApprovGytarResultProductGradeResult;
    public static String G_ApprovGytarResultDispIntentResult;
    public static String G_ApprovLawAbidingConfirmYN;
    public static String G_ApprovConsumerAbidingConfirmYN;
    public static String G_ApprovProductGrade;
    public static String G_ApprovDispIntent;
    public static String G_ApprovDispIntentComment;
    public static String G_ApprovInvesmentAdviceResult;
    public static String G_ApprovInvesAdProduct;
    public static String G_ApprovRiskGradeResult;
    public static String G_ApprovProductSaleResult;
    public static String G_ApprovInvesmentAdviceBefore;
    public static String G_ApprovRiskGradeBefore;
    public static String G_ApprovInvesmentAdviceAfter;
    public static String G_ApprovRiskGradeAfter;
    public static String G_ApprovConsiderResult;
    public static String G_ApprovConsiderComment;
    public static String VPN_POSITION;

	// 탭 관련 전역 변수 추가
	private static int TabParentNum = 0; //부모 탭 인덱스
	/**
	 * The parent index starts at 1 here but at 0 in TabParentNum, so the two differ until one of
	 * them is set.
	 */
	private static int NewTabParentNum = 1; //새로운 부모 탭 인덱스
	private static int TabChildNum = 0; //뒤로가기 관련 자식 탭 갯수 카운트
	/**
	 * All four counters are private, so the static methods below are the only way to reach them.
	 */
	private static int NewActivityNum = 0;

	public static int getTabParentNum() {
		return TabParentNum;
	}

	/**
	 * Stores any int without a range check, so negative values are kept as given; this is true of
	 * every setter here.
	 */
	public static void setTabParentNum(int tabparentNum) {
		TabParentNum = tabparentNum;
	}
	
	public static int getNewTabParentNum() {
		return NewTabParentNum;
	}

	public static void setNewTabParentNum(int tabparentNum) {
		NewTabParentNum = tabparentNum;
	}
	
	public static int getTabChildNum() {
		return TabChildNum;
	}

	public static int getNewActivityNum() {
		return NewActivityNum;
	}

	public static void setTabChildNum(int tabchildNum) {
		TabChildNum = tabchildNum;
	}
	
	public static void setNewActivityNum(int activityNum) {
		NewActivityNum = activityNum;
	}

}
