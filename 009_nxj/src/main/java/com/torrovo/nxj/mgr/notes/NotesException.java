/*
 * Defines the exception raised by the Notes connector together with the integer codes a caller can
 * attach to it. The codes form three numbered bands: values from 1 to 249, an LS2J band bounded by
 * 300 and 323, and a band that starts at 4000 and ends at 4412. A caller picks a constant, passes
 * it with a message to one of the four constructors, and the stored number is read back only when
 * getMessage builds its text. Constructors without a code leave the stored number at zero, which
 * getMessage treats as meaning no code. Instances share nothing but these immutable constants, and
 * no call order is required.
 */
package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.NXJManagerException;

/**
 * Exception class for the NXJ Notes connector.  When an error code is set,
 * the message is prefixed with that code in the form <code>[code]: message</code>.
 */
public final class NotesException extends NXJManagerException
{
    /**
     * Notes error code; 0 when no code was given.
     */
    private int error = 0;

    /**
     * Every constant in this class is a compile-time constant, so javac copies its value into each
     * class that reads it; after a number here is changed, every class that uses it must be
     * recompiled, or it keeps the old value. ErrUSER, at 1, is the lowest value declared anywhere
     * in the class.
     */
    public final static int ErrUSER = 1;

    /**
     * The numbering has holes: 2 is skipped here, and 4, 8, 10, 12, 15 and 16 are skipped below. A
     * table keyed by these codes therefore needs a map or another sparse lookup, not an array
     * indexed directly by code.
     */
    public final static int ErrReturnWithoutGoSub = 3;

    /**
     * 5, 6 and 7 are the first unbroken run of values; 8 has no constant before
     * ErrSubscriptOutOfRange at 9.
     */
    public final static int ErrIllegalFunctionCall = 5;

    public final static int ErrOverflow = 6;

    public final static int ErrOutOfMemory = 7;

    public final static int ErrSubscriptOutOfRange = 9;

    public final static int ErrDivisionByZero = 11;

    /**
     * 13 and 14 are adjacent; the value after them, 17, leaves 15 and 16 unassigned.
     */
    public final static int ErrTypeMismatch = 13;

    public final static int ErrOutOfStringSpace = 14;

    public final static int ErrCantContinue = 17;

    public final static int ErrNoResume = 19;

    public final static int ErrResumeWithoutError = 20;

    /**
     * The numbers jump from 20 straight to 28, so 21 through 27 have no named constant in this
     * class.
     */
    public final static int ErrOutOfStackSpace = 28;

    /**
     * The constructors never check that a code appears in this list, so a caller passing a raw
     * number such as 36 still gets an exception whose message is prefixed with [36].
     */
    public final static int ErrSubOrFunctionNotDefined = 35;

    /**
     * This constant and the next one form the adjacent pair 48 and 49; 50 is unassigned.
     */
    public final static int ErrErrorInLoadingDLL = 48;

    public final static int ErrBadDLLCallingConvention = 49;

    /**
     * 51 through 55 form an unbroken run; 56 is then skipped before 57.
     */
    public final static int ErrInternalError = 51;

    public final static int ErrBadFileNameOrNumber = 52;

    /**
     * Other file-not-found style codes exist at 4003 and 4084. They are distinct ints, so a
     * comparison against ErrFileNotFound alone will not match an exception created with either of
     * those two.
     */
    public final static int ErrFileNotFound = 53;

    public final static int ErrBadFileMode = 54;

    public final static int ErrFileAlreadyOpen = 55;

    public final static int ErrDeviceIOError = 57;

    public final static int ErrFileAlreadyExists = 58;

    public final static int ErrBadRecordLength = 59;

    /**
     * 60 is skipped; 61 through 64 then follow without a gap.
     */
    public final static int ErrDiskFull = 61;

    public final static int ErrInputPastEndOfFile = 62;

    public final static int ErrBadRecordNumber = 63;

    public final static int ErrBadFileName = 64;

    /**
     * 65 and 66 have no constant; 67 and 68 are adjacent, and 69 is skipped before 70.
     */
    public final static int ErrTooManyFiles = 67;

    public final static int ErrDeviceUnavailable = 68;

    public final static int ErrPermissionDenied = 70;

    public final static int ErrDiskNotReady = 71;

    /**
     * 72 and 73 are unassigned; 74, 75 and 76 are consecutive.
     */
    public final static int ErrCantRenameWithDifferent = 74;

    public final static int ErrPathFileAccessError = 75;

    public final static int ErrPathNotFound = 76;

    /**
     * After 76 the next value is 91, and from here the numbers rise by one per constant without
     * holes up to 105.
     */
    public final static int ErrObjectVariableNotSet = 91;

    public final static int ErrForLoopNotInitialized = 92;

    public final static int ErrInvalidPatternString = 93;

    public final static int ErrInvalidUseOfNull = 94;

    public final static int ErrCannotDestroyActiveInst = 95;

    public final static int ErrFileNotWritable = 96;

    public final static int ErrFileNotReadable = 97;

    public final static int ErrBadFileNumber = 98;

    public final static int ErrFileNotOpen = 99;

    public final static int ErrConflictingFileModes = 100;

    public final static int ErrOpenFailed = 101;

    public final static int ErrIllegalOperation = 102;

    public final static int ErrDataTooBig = 103;

    public final static int ErrBadAttribute = 104;

    public final static int ErrCouldNotSetAttribute = 105;

    /**
     * Stands alone at 120, with 106 to 119 and 121 to 149 left without a constant in this class.
     */
    public final static int ErrListItemDoesNotExist = 120;

    /**
     * Starts an unbroken run at 150 that ends at ErrCompile, 156.
     */
    public final static int ErrLinkNoModule = 150;

    public final static int ErrLinkNoSymbol = 151;

    public final static int ErrLinkBadSymbol = 152;

    public final static int ErrModule_Exist = 153;

    public final static int ErrModule_Not_Exist = 154;

    public final static int ErrModule_Bad = 155;

    /**
     * The next constant is 158, so 157 has no name here.
     */
    public final static int ErrCompile = 156;

    /**
     * From 158 the values climb by one per constant, with no holes, up to 239.
     */
    public final static int ErrAdtCtrlFuncNotPresent = 158;

    public final static int ErrAdtNamedObjectNonExist = 159;

    public final static int ErrAdtUnknownClass = 160;

    public final static int ErrAdtHandleChanged = 161;

    public final static int ErrCCallBadArg = 162;

    public final static int ErrCCallUnsupportedArgType = 163;

    public final static int ErrCCallUnsupportedRetType = 164;

    public final static int ErrCCallSubUnavail = 165;

    public final static int ErrEventNotHooked = 166;

    public final static int ErrModuleInUse = 167;

    public final static int ErrModuleOverRun = 168;

    public final static int ErrNotAListTag = 169;

    public final static int ErrRedimFixedArray = 170;

    public final static int ErrArraySizeTooBig = 171;

    public final static int ErrIllegalLikePattern = 172;

    public final static int ErrArgOutOfRange = 173;

    public final static int ErrCircularUse = 174;

    public final static int ErrDuplicatePublic = 175;

    public final static int ErrExprRange = 176;

    public final static int ErrInvalidPowerOprand = 177;

    public final static int ErrLinkNoUseModule = 178;

    public final static int ErrUnderflow = 179;

    public final static int ErrNoPlatSupport = 180;

    public final static int ErrSuffixTypeMismatch = 181;

    public final static int ErrNamedMemberNonExist = 182;

    public final static int ErrNotAnObject = 183;

    public final static int ErrNotAContainer = 184;

    public final static int ErrWrongNumberOfArgs = 185;

    public final static int ErrNotAMethod = 186;

    public final static int ErrIllegalUseOfSub = 187;

    public final static int ErrIllegalUseOfFunction = 188;

    public final static int ErrIllegalUseOfProp = 189;

    public final static int ErrReadOnlyProp = 190;

    public final static int ErrInvalidListIndex = 191;

    public final static int ErrInvalidIsElemArg = 192;

    public final static int ErrIllegalDelete = 193;

    public final static int ErrNotAProductObject = 194;

    public final static int ErrNamedEventNonExist = 195;

    public final static int ErrEventHandlerArgType = 196;

    public final static int ErrEventHandlerArgCnt = 197;

    public final static int ErrNotaPublicMember = 198;

    public final static int ErrMissingArgument = 199;

    public final static int ErrUninitDynArray = 200;

    public final static int ErrDisallowed = 201;

    public final static int ErrNeedSetAssign = 202;

    public final static int ErrCollectItemError = 203;

    public final static int ErrCollectionIndex = 204;

    public final static int ErrNotACollection = 205;

    public final static int ErrCollectionItemNotFound = 206;

    public final static int ErrOLEError = 207;

    public final static int ErrOLECantCreate = 208;

    public final static int ErrOLEFileName = 209;

    public final static int ErrOLEMemberNotFound = 210;

    public final static int ErrOLEArgumentCount = 211;

    public final static int ErrOLEArgumentType = 212;

    public final static int ErrOLEException = 213;

    public final static int ErrForallSource = 214;

    public final static int ErrOutOfSysStack = 215;

    public final static int ErrIllegalRedim = 216;

    public final static int ErrAdtCreateError = 217;

    public final static int ErrAdtPropertyError = 218;

    public final static int ErrAdtMethodError = 219;

    public final static int ErrAdtError = 220;

    public final static int ErrEvaluateError = 221;

    public final static int ErrEventHandlerRetType = 222;

    public final static int ErrEventHandlerProcType = 223;

    public final static int ErrWrongNumberOfArgsProp = 224;

    public final static int ErrIllegalUseOfMember = 225;

    public final static int ErrPropSetNotDefined = 226;

    public final static int ErrPropGetNotDefined = 227;

    public final static int ErrStringTooLarge = 228;

    public final static int ErrReadOnlyVariable = 229;

    public final static int ErrUnknownClassId = 230;

    public final static int ErrCollectItemAssign = 231;

    public final static int ErrWrongNumDims = 232;

    public final static int ErrNoVersionSupport = 233;

    /**
     * This constant and the five after it, 235 to 239, are written without blank lines between
     * them but keep the same one-step numbering.
     */
    public final static int ErrInvalidMIMECharset = 234;
    public final static int ErrUnknownLock = 235;
    public final static int ErrDeadlock = 236;
    public final static int ErrLockNotOwned = 237;
    public final static int ErrSemCountMaxReached = 238;
    public final static int ErrInvalidBOMFound = 239;

    /**
     * 249 is the highest value in the first band; 240 through 248 are skipped, and the band stays
     * below the LS2J bound of 300.
     */
    public final static int ErrServerObjectNonExist = 249;

    // LS2J Errors
    public final static int ErrLS2JErrorFirst = 300;
    /**
     * ErrLS2JErrorFirst, just above, is 300, and no specific LS2J constant uses that value. The
     * named LS2J codes run one per line from 301 here to 322, so a range test written as first <
     * code < last selects exactly them, while first <= code <= last also admits the two bounds.
     */
    public final static int ErrLS2JCannotConvertArray = 301;
    public final static int ErrLS2JCannotGetValue = 302;
    public final static int ErrLS2JCannotSetArray = 303;
    public final static int ErrLS2JConstructorFailed = 304;
    public final static int ErrLS2JExprRange = 305;
    public final static int ErrLS2JGetValueObject = 306;
    public final static int ErrLS2JIllegalSignature = 307;
    public final static int ErrLS2JIllegalString = 308;
    public final static int ErrLS2JInternalError = 309;
    public final static int ErrLS2JInvokeObject = 310;
    public final static int ErrLS2JJVMFailed = 311;
    public final static int ErrLS2JNoSuchField = 312;
    public final static int ErrLS2JNoSuchMethod = 313;
    public final static int ErrLS2JNullObject = 314;
    public final static int ErrLS2JParameter = 315;
    public final static int ErrLS2JSetValueObject = 316;
    public final static int ErrLS2JSignatureReturn = 317;
    public final static int ErrLS2JThrew = 318;
    public final static int ErrLS2JTypeMismatch = 319;
    public final static int ErrLS2JMethodAccess = 320;
    public final static int ErrLS2JPropertyAccess = 321;
    public final static int ErrLS2JObjectClass = 322;
    /**
     * 323 is one past ErrLS2JObjectClass at 322 and, like 300, serves in this class as a bound
     * rather than as a code of its own.
     */
    public final static int ErrLS2JErrorLast = 323;

    /**
     * ErrLAST only aliases 323, the top of the LS2J band. Every code from 4000 upward is larger,
     * so a check such as code <= ErrLAST rejects, for example, ERR_NOTES_DBOPEN_FAILED at 4043.
     * The largest constant in the class is ERR_NOTES_FIELD_NOT_FOUND at 4412.
     */
    public final static int ErrLAST = ErrLS2JErrorLast;

    /************************************************************************/
    /*                                                                      */
    /*      Solo specific errors                                            */
    /*                                                                      */
    /************************************************************************/

    public final static int SOLO_MIN_ERROR_CODE     = 4000;
    /**
     * Shares the value 4000 with SOLO_MIN_ERROR_CODE just above. Java rejects two case labels with
     * the same constant value, so a switch can list only one of these names, and exceptions built
     * with either name print the same [4000] prefix.
     */
    public final static int ERR_NOTES_ERROR         = 4000;

    /**
     * 4001, and 4002 on the next line, are separate numbers from ErrOutOfMemory at 7; they never
     * compare equal, so code reacting to memory errors has to test each of them to see all three.
     */
    public final static int ERR_SYS_OUT_OF_MEMORY       = 4001;
    public final static int ERR_SYS_LOAD_OUT_OF_MEM = 4002;
    public final static int ERR_SYS_FILE_NOT_FOUND      = 4003;
    public final static int ERR_SYS_DICT_NOT_ON_PATH        = 4004;
    /**
     * After 4005 the numbering skips 4006 and 4007; 4008 through 4012 are then consecutive.
     */
    public final static int ERR_NOTES_ERROR2        = 4005;
    public final static int ERR_SYS_RESOURCE_NOT_FOUND  = 4008;
    public final static int ERR_SYS_LOADING_RESOURCE        = 4009;
    public final static int ERR_SYS_LOCKING_RESOURCE        = 4010;
    public final static int ERR_SYS_FREEING_RESOURCE        = 4011;
    public final static int ERR_SYS_NOSUCH_RESOURCE     = 4012;
    /**
     * Sits between two gaps: 4013 to 4015 before it and 4017 to 4025 after it.
     */
    public final static int ERR_SYS_WARNING_TITLE       = 4016;
    /**
     * From 4026 the values rise by one per line, with no holes, until ERR_NOTES_NONEWSGROUPNAME at
     * 4108.
     */
    public final static int ERR_MAIL_COPEN_FAILED           = 4026;
    public final static int ERR_MAIL_PAOPEN_FAILED      = 4027;
    public final static int ERR_MAIL_LAOPEN_FAILED      = 4028;
    public final static int ERR_MAIL_VIM_MESSAGE            = 4029;
    public final static int ERR_MAIL_CANT_CREATE        = 4030;
    public final static int ERR_MAIL_UNKNOWN_PROP       = 4031;
    public final static int ERR_MAIL_INVALID_MSG        = 4032;
    public final static int ERR_MAIL_NOPUBLIC_GRP       = 4033;
    public final static int ERR_MAIL_NOPRIVATE_GRP      = 4034;
    public final static int ERR_MAIL_GRPCREATE_FAILED   = 4035;
    public final static int ERR_MAIL_GROUP_DELETED      = 4036;
    public final static int ERR_MAIL_NAME_REQUIRED      = 4037;
    public final static int ERR_NOTES_FAILURE               = 4038;
    public final static int ERR_NOTES_NOSUCH_VIEW       = 4039;
    public final static int ERR_NOTES_NOFTINDEX         = 4040;
    public final static int ERR_NOTES_DBCREATE_FAILED   = 4041;
    public final static int ERR_NOTES_DBDELETE_FAILED   = 4042;
    public final static int ERR_NOTES_DBOPEN_FAILED     = 4043;
    public final static int ERR_NOTES_INVALID_FORMULA   = 4044;
    public final static int ERR_NOTES_INVALID_DATE      = 4045;
    public final static int ERR_NOTES_COPY_FAILED       = 4046;
    public final static int ERR_NOTES_VIEWOPEN_FAILED   = 4047;
    public final static int ERR_NOTES_NOTEDEL_FAILED    = 4048;
    public final static int ERR_NOTES_NEXTITEM_FAILED   = 4049;
    public final static int ERR_NOTES_FINDITEM_FAILED   = 4050;
    public final static int ERR_NOTES_MODLOAD_FAILED    = 4051;
    public final static int ERR_NOTES_PROCFIND_FAILED   = 4052;
    public final static int ERR_NOTES_RTWRITE_FAILED    = 4053;
    public final static int ERR_NOTES_RTCONVERT_FAILED  = 4054;
    public final static int ERR_NOTES_FTSRCH_FAILED     = 4055;
    public final static int ERR_NOTES_QUERY_FAILED      = 4056;
    public final static int ERR_NOTES_DOCSEARCH_FAILED  = 4057;
    public final static int ERR_NOTES_ITEMCOPY_FAILED   = 4058;
    public final static int ERR_NOTES_CREATENOTE_FAILED = 4059;
    public final static int ERR_NOTES_DBNOACCESS            = 4060;
    public final static int ERR_NOTES_UNAME_LOOKUP      = 4061;
    public final static int ERR_NOTES_SESOPEN_FAILED    = 4062;
    public final static int ERR_NOTES_DATABASE_NOTOPEN  = 4063;
    public final static int ERR_NOTES_SESSION_DATECONV  = 4064;
    public final static int ERR_NOTES_SESSION_VALNOTSUPP= 4065;
    public final static int ERR_NOTES_CANT_GETNTH       = 4066;
    public final static int ERR_NOTES_ATTACH_FAILED     = 4067;
    public final static int ERR_NOTES_DETACH_FAILED     = 4068;
    public final static int ERR_NOTES_EXTRACT_FAILED    = 4069;
    public final static int ERR_NOTES_DIRSEARCH_FAILED  = 4070;
    public final static int ERR_NOTES_BAD_INDEX         = 4071;
    public final static int ERR_NOTES_NOSUCH_DIRECTORY  = 4072;
    public final static int ERR_CDTEXTCREATE_FAILED     = 4073;
    public final static int ERR_CDASSIM_FAILED          = 4074;
    public final static int ERR_NOT_RT_ITEM         = 4075;
    public final static int ERR_NOTES_FORMCOMP_FAILED   = 4076;
    public final static int ERR_NOTES_FORMEVAL_FAILED   = 4077;
    public final static int ERR_NOTES_ITEMCREATE_FAILED = 4078;
    public final static int ERR_NOTES_DECRYPT_FAILED    = 4079;
    public final static int ERR_NOTES_NOTLOCAL_IDX      = 4080;
    public final static int ERR_NOTES_FTIDX_FAILED      = 4081;
    public final static int ERR_NOTES_NOTEOPEN_FAILED   = 4082;
    public final static int ERR_NOTES_RENDER_FAILED     = 4083;
    /**
     * 4084 is a third, separate file-not-found number alongside 53 and 4003.
     */
    public final static int ERR_NOTES_FILENOTFOUND       = 4084;
    public final static int ERR_NOTES_UNKNOWN_TYPE      = 4085;
    public final static int ERR_NOTES_FILEOPEN_FAILED   = 4086;
    public final static int ERR_NOTES_FILEWRITE_FAILED  = 4087;
    public final static int ERR_NOTES_DATE_NOTSET       = 4088;
    public final static int ERR_NOTES_NODBNAME          = 4089;
    public final static int ERR_NOTES_TEMPLCOPY_FAILED  = 4090;
    public final static int ERR_NOTES_BAD_UNID          = 4091;
    public final static int ERR_NOTES_UNAME_REQ         = 4092;
    public final static int ERR_NOTES_GETNotesACL_FAILED    = 4093;
    public final static int ERR_NOTES_NotesACLENTRY_FAILED  = 4094;
    public final static int ERR_NOTES_NotesACL_INVALID      = 4095;
    public final static int ERR_NOTES_QUERYNotesACL_FAILED  = 4096;
    public final static int ERR_NOTES_REFRESH_FAILED        = 4097;
    public final static int ERR_NOTES_OLEPKG_FAILED     = 4098;
    public final static int ERR_NOTES_TMPFILE_FAILED        = 4099;
    public final static int ERR_NOTES_READFILE_FAILED   = 4100;
    public final static int ERR_NOTES_RTRENDER_FAILED   = 4101;
    public final static int ERR_NOTES_WRONG_CLASS       = 4102;
    public final static int ERR_NOTES_INVALID_ID        = 4103;
    public final static int ERR_NOTES_INVALID_AGENT     = 4104;
    public final static int ERR_NOTES_VIEWCLONE_FAILED  = 4105;
    public final static int ERR_NOTES_NOVIEWNAME        = 4106;
    public final static int ERR_NOTES_NEWSGROUPDB_FAILED= 4107;
    public final static int ERR_NOTES_NONEWSGROUPNAME   = 4108;
    /**
     * After 4108 the next value is 4135, leaving 4109 through 4134 unassigned.
     */
    public final static int ERR_LOG_DBOPEN_FAILED       = 4135;
    public final static int ERR_LOG_FOPEN_FAILED        = 4136;
    public final static int ERR_LOG_CDCREATE_FAILED     = 4137;
    public final static int ERR_LOG_MAILLOG_FAILED      = 4138;
    /**
     * 4139 closes the short run that began at 4135; the next constant jumps to 4150.
     */
    public final static int ERR_MEM_HVPOOLFULL          = 4139;
    /**
     * From 4150 the values again follow one per line, with no holes, through
     * ERR_NOTES_SERVER_SWITCH at 4371.
     */
    public final static int ERR_NOTES_COPYNotesACL_FAILED   = 4150;
    public final static int ERR_NOTES_DOC_NOTINVIEW         = 4151;
    public final static int ERR_NOTES_NOFTQUERY         = 4152;
    public final static int ERR_NOTES_NOITEMNAME        = 4153;
    public final static int ERR_NOTES_NOTEUPDATE_FAILED = 4154;
    public final static int ERR_NOTES_NOTELOCATE_FAILED = 4155;
    public final static int ERR_NOTES_VIEWDEL_FAILED        = 4156;
    public final static int ERR_LOG_CONSTRUCT_FAILED        = 4157;
    public final static int ERR_SEM_ALLOC_FAILED        = 4158;
    public final static int ERR_NOTES_LOOKUP_FAILED     = 4159;
    public final static int ERR_NOTES_SEND_FAILED       = 4160;
    public final static int ERR_NOTES_NCREATE_FAILED        = 4161;
    public final static int ERR_MACRO_IDTBL_FAILED      = 4162;
    public final static int ERR_MACRO_RUN_FAILED        = 4163;
    public final static int ERR_NOTES_DBOPEN_NOTLOCAL   = 4164;
    public final static int ERR_NOTES_SIGN_NOPERM       = 4165;
    public final static int ERR_NOTES_ENCRYPT_NOPERM        = 4166;
    public final static int ERR_NOTES_ENCRYPT_FAILED        = 4167;
    public final static int ERR_NOTES_NOSENDTO          = 4168;
    public final static int ERR_LOG_EVENTPUT_FAILED     = 4169;
    public final static int ERR_LOG_INVALID_EVTYPE      = 4170;
    public final static int ERR_LOG_INVALID_SEVERITY        = 4171;
    public final static int ERR_NOTES_NO_NEWSLETTERDOCS = 4172;
    public final static int ERR_NOTES_MAILDBOPEN_FAILED = 4173;
    public final static int ERR_NOTES_NEWSLETTER_FAILED = 4174;
    public final static int ERR_NOTES_DFLT_VID_FAILED   = 4175;
    public final static int ERR_NOTES_KEYFIND_FAILED        = 4176;
    public final static int ERR_NOTES_RTTEXT_FAILED     = 4177;
    public final static int ERR_NOTES_RTDOCLINK_FAILED  = 4178;
    public final static int ERR_NOTES_NOPERM_DISKIO     = 4179;
    public final static int ERR_NOTES_NOPERM_SIGN       = 4180;
    public final static int ERR_NOTES_NOPERM_ENCRYPT        = 4181;
    public final static int ERR_NOTES_NOPERM_ENVIRON        = 4182;
    public final static int ERR_NOTES_NOPERM_ANY        = 4183;
    public final static int ERR_NOTES_NOSERV_DB         = 4184;
    public final static int ERR_NOTES_INVALID_DB        = 4185;
    public final static int ERR_NOTES_INVALID_CREDEL        = 4186;
    public final static int ERR_NOTES_INVALID_DOC       = 4187;
    public final static int ERR_NOTES_DBS_MUST_MATCH        = 4188;
    public final static int ERR_NOTES_RESPONSE_FAILED   = 4189;
    public final static int ERR_NOTES_NOLISTS           = 4190;
    public final static int ERR_NOTES_CONTAINS_FAILED   = 4191;
    public final static int ERR_NOTES_MUSTBE_STRING     = 4192;
    public final static int ERR_NOTES_DESVIEW_FAILED        = 4193;
    public final static int ERR_NOTES_ITEMARR_FAILED        = 4194;
    public final static int ERR_NOTES_SRVSEARCH_FAILED      = 4195;
    public final static int ERR_NOTES_UNKNOWN_SRCHTYPE      = 4196;
    public final static int ERR_NOTES_MUSTCALL_FIRSTDB      = 4197;
    public final static int ERR_NOTES_ALLDOCS_FAILED        = 4198;
    public final static int ERR_NOTES_ITYPENOT_TEXT     = 4199;
    public final static int ERR_NOTES_INVALID_ITYPE     = 4200;
    public final static int ERR_NOTES_NOSUCH_FOLDER     = 4201;
    public final static int ERR_NOTES_ADDRBOOK_FAILED   = 4202;
    public final static int ERR_NOTES_NOTCONTEXT_DB     = 4203;
    public final static int ERR_NOTES_LTDACCESS_FAILED  = 4204;
    public final static int ERR_NOTES_LTDUPDATE_FAILED  = 4205;
    public final static int ERR_NOTES_BADVIEW_VERSION   = 4206;
    public final static int ERR_NOTES_NEED_ADT          = 4207;
    public final static int ERR_NOTES_NotesACLWRITE_FAILED  = 4208;
    public final static int ERR_NOTES_RENAME_FAILED     = 4209;
    public final static int ERR_NOTES_NOSUCH_ROLENAME   = 4210;
    public final static int ERR_NOTES_PRIVNAME_FAILED   = 4211;
    public final static int ERR_NOTES_READPRIV_FAILED   = 4212;
    public final static int ERR_NOTES_DELPRIV_FAILED        = 4213;
    public final static int ERR_NOTES_DELENTRY_FAILED   = 4214;
    public final static int ERR_NOTES_NOSERV_EVENTS     = 4215;
    public final static int ERR_NOTES_INVALID_NotesACLENTRYNAME = 4216;
    public final static int ERR_NOTES_ENTRYNAME_FAILED      = 4217;
    public final static int ERR_NOTES_NOTLOCAL_REPL     = 4218;
    public final static int ERR_NOTES_REPL_FAILED           = 4219;
    public final static int ERR_NOTES_NOTLOCAL_COMPACT  = 4220;
    public final static int ERR_NOTES_COMPACT_FAILED        = 4221;
    public final static int ERR_NOTES_TIMEADJUST_FAILED = 4222;
    public final static int ERR_NOTES_NOSUCH_EMBED      = 4223;
    public final static int ERR_NOTES_NOSUCH_EOFILE     = 4224;
    public final static int ERR_NOTES_NOSUCH_PATH       = 4225;
    public final static int ERR_NOTES_EMBEDARR_FAILED   = 4226;
    public final static int ERR_NOTES_NOADDRS_FOUND     = 4227;
    public final static int ERR_NOTES_DUP_ROLENAME      = 4228;
    public final static int ERR_NOTES_CANTCREATE_FOLDER = 4229;
    public final static int ERR_NOTERENDER_FAILED       = 4230;
    public final static int ERR_NOFROMFIELD             = 4231;
    public final static int ERR_TEXTLIST_FAILED         = 4232;
    public final static int ERR_NOTES_NOTA_DOCUMENT     = 4233;
    public final static int ERR_NOTES_VALIDATE_FAILED   = 4234;
    public final static int ERR_NOTES_ABSTRACT_BUFFER   = 4235;
    public final static int ERR_NOTES_ABSTRACTING_TEXT  = 4236;
    public final static int ERR_NOTES_DESAGENT_FAILED   = 4237;
    public final static int ERR_NOTES_MIXED_ARRAY       = 4238;
    public final static int ERR_NOTES_INVALID_DOCLINK   = 4239;
    public final static int ERR_TEXTLIST_BAD_INPUT      = 4240;
    public final static int ERR_NOTES_CANTREMOVE        = 4241;
    public final static int ERR_NOTES_CANTENCRYPT       = 4242;
    public final static int ERR_NOTES_CANTCLOSEDB       = 4243;
    public final static int ERR_NOTES_CANTRUN_OLEOBJ    = 4244;
    public final static int ERR_NOTES_CANTSHOW_OLEOBJ   = 4245;
    public final static int ERR_NOTES_NOEMBEDDED_OBJ    = 4246;
    public final static int ERR_NOTES_NOSUCH_EMBEDCLASS = 4247;
    public final static int ERR_NOTES_CANTGET_DBSUMMARY = 4248;
    public final static int ERR_NOTES_CANTCOPY_ITEMTYPE = 4249;
    public final static int ERR_NOTES_NEED_DB           = 4250;
    public final static int ERR_NOTES_NEED_NOTE         = 4251;
    public final static int ERR_NOTES_CANT_LINK_OLE1    = 4252;
    public final static int ERR_NOTES_ROLENAME_TOOBIG   = 4253;
    public final static int ERR_NOTES_EOARRAY_FAILED    = 4254;
    public final static int ERR_NOTES_ATTACHINFO_FAILED = 4255;
    public final static int ERR_NOTES_QUOTAINFO_FAILED  = 4256;
    public final static int ERR_NOTES_DOCNOTSAVED       = 4257;
    public final static int ERR_NOTES_NotesACLNEXT_INVALID      = 4258;
    public final static int ERR_NOTES_NOTAFILE          = 4259;
    public final static int ERR_NOTES_CANTFIND_ATTACHMENT   = 4260;
    public final static int ERR_NOTES_NOSUCH_VERB       = 4261;
    public final static int ERR_NOTES_DOVERB_FAILED     = 4262;
    public final static int ERR_NOTES_INVALID_ADTTYPE   = 4263;
    public final static int ERR_NOTES_FTQUERY_FAILED    = 4264;
    public final static int ERR_NOTES_NOSUCH_DBID       = 4265;
    public final static int ERR_NOTES_OPENBYRID_FAILED  = 4266;
    public final static int ERR_NOTES_BAD_UNPROCFT      = 4267;
    public final static int ERR_AGENT_NO_RECURSION      = 4268;
    public final static int ERR_NOTES_CANTGET_MAILSERVER    = 4269;
    public final static int ERR_NOTES_BAD_NOTEID        = 4270;
    public final static int ERR_NOTES_DBSECURITY        = 4271;
    public final static int ERR_NOTES_DELETE_AGENT      = 4272;
    public final static int ERR_NOTES_RUN_AGENT         = 4273;
    public final static int ERR_NOTES_NOSUCH_DOCINDEX   = 4274;
    public final static int ERR_NOTES_BAD_SOURCE_CLASS  = 4275;
    public final static int ERR_NOTES_CANT_CHANGE_DEFNotesACL = 4276;
    public final static int ERR_NOTES_LINKNOCLASS       = 4277;
    public final static int ERR_NOTES_CANTDO_ARRAYOFARRAY= 4278;
    public final static int ERR_NOTES_SESSION_CLOSED    = 4279;
    public final static int ERR_NOTES_CANTOPEN_URLDB    = 4280;
    public final static int ERR_NOTES_NEED_URL          = 4281;
    public final static int ERR_NOTES_INVALID_URL       = 4282;
    public final static int ERR_NOTES_INVALID_URLHEADER = 4283;
    public final static int ERR_NOTES_NOSUCH_URLHEADER  = 4284;
    public final static int ERR_NOTES_NOUNPROC_DOCS     = 4285;
    public final static int ERR_NOTES_EMBED_FAILED      = 4286;
    public final static int ERR_NOTES_NODEL_CURRENTDB   = 4287;
    public final static int ERR_NOTES_INVALID_TIMEEXPR  = 4288;
    public final static int ERR_NOTES_RECURSIVE_RENDER  = 4289;
    public final static int ERR_NOTES_INVALID_ITEM      = 4290;
    public final static int ERR_NOTES_NOMOVETO_PRIV1STUSE   = 4291;
    public final static int ERR_NOTES_SAMESRV_REPLICA       = 4292;
    public final static int ERR_NOTES_CANT_SIGN         = 4293;
    public final static int ERR_NOTES_NO_MATCH          = 4294;
    public final static int ERR_NOTES_AMBIGUOUS_MATCH   = 4295;
    public final static int ERR_NOTES_DBALREADY_OPEN    = 4296;
    public final static int ERR_NOTES_OLE_NOTAVAIL      = 4297;
    public final static int ERR_NOTES_ARRAY_NOGOOD      = 4298;
    public final static int ERR_NOTES_REGARG_NOTGIVEN   = 4299;
    public final static int ERR_NOTES_MISSING_CERTID    = 4300;
    public final static int ERR_NOTES_NOCERT_CTX        = 4301;
    public final static int ERR_NOTES_REGFAILED         = 4302;
    public final static int ERR_NOTES_SRVREGFAILED      = 4303;
    public final static int ERR_NOTES_CERTREGFAILED     = 4304;
    public final static int ERR_NOTES_XCERTFAILED       = 4305;
    public final static int ERR_NOTES_RECERTFAILED      = 4306;
    public final static int ERR_NOTES_NOSUCH_BOOL       = 4307;
    public final static int ERR_NOTES_CANTSWITCH_ID     = 4308;
    public final static int ERR_NOTES_NOSUCH_MAILPATH   = 4309;
    public final static int ERR_NOTES_BAD_IDFILE        = 4310;
    public final static int ERR_NOTES_CANTADD_USER      = 4311;
    public final static int ERR_NOTES_CANTADD_SERV      = 4312;
    public final static int ERR_NOTES_CANTADD_CERT      = 4313;
    public final static int ERR_NOTES_NOCURRENT_AGENT   = 4314;
    public final static int ERR_NOTES_AGENTLOG_FAILED   = 4315;
    public final static int ERR_NOTES_NOSUCH_CERTIDTYPE = 4316;
    public final static int ERR_NOTES_NOCURRENT_FTRESULT= 4317;
    public final static int ERR_NOTES_IDTBL_FAILED      = 4318;
    public final static int ERR_NOTES_PROF_ARG_MISSING  = 4319;
    public final static int ERR_NOTES_NOSUCH_PROFILE    = 4320;
    public final static int ERR_NOTES_PROFUPDATE_FAILED = 4321;
    public final static int ERR_NOTES_PROFDELETE_FAILED = 4322;
    public final static int ERR_NOTES_NOSUCH_ARG        = 4323;
    public final static int ERR_NOTES_WRONG_UNID_LEN    = 4324;
    public final static int ERR_NOTES_DESFORM_FAILED    = 4325;
    public final static int ERR_NOTES_FORMDEL_FAILED    = 4326;
    public final static int ERR_NOTES_NOCLOSE_CURRDB    = 4327;
    public final static int ERR_NOTES_FREETIME_FAILED   = 4328;
    public final static int ERR_NOTES_UNIFORM_FAILED    = 4329;
    public final static int ERR_NOTES_GETOPTION_FAILED  = 4330;
    public final static int ERR_NOTES_MARKREAD_FAILED   = 4331;
    public final static int ERR_NOTES_MARKUNREAD_FAILED = 4332;
    public final static int ERR_NOTES_MULTIDB_FAILED    = 4333;
    public final static int ERR_NOTES_ADDPROF_FAILED    = 4334;
    public final static int ERR_NOTES_ULOOKUP_FAILED    = 4335;
    public final static int ERR_NOTES_INVALID_OBJECT    = 4336;
    public final static int ERR_NOTES_STAMP_FAILED      = 4337;
    public final static int ERR_NOTES_BAD_ORGUNIT       = 4338;
    public final static int ERR_NOTES_BAD_FTSORT        = 4339;
    public final static int ERR_NOTES_NOTCONTEXT_COLLEC = 4340;
    public final static int ERR_NOTES_ECLACCESS_FAILED  = 4341;
    public final static int ERR_NOTES_W32DOM_FAILED     = 4342;
    public final static int ERR_NOTES_W32DOM_NOFIRSTUSER    = 4343;
    public final static int ERR_NOTES_W32DOM_BADPLATFORM    = 4344;
    public final static int ERR_NOTES_W32DOM_BADNETAPI32    = 4345;
    public final static int ERR_NOTES_W32DOM_DOMAIN_CONTROLLER  = 4346;
    public final static int ERR_NOTES_TOOMANY_SORT_KEYS    = 4347;
    public final static int ERR_NOTES_BAD_KEYTYPE          = 4348;
    public final static int ERR_NOTES_CANT_SELF_ASSIMILATE = 4349;
    public final static int ERR_NOTES_CANT_SELF_COPY      = 4350;
    public final static int ERR_NOTES_POP3_FAILED  = 4351;
    public final static int ERR_NOTES_ARRCREATE_FAILED  = 4352;
    public final static int ERR_NOTES_AGSAVE_FAILED     = 4353;
    public final static int ERR_NOTES_CANTREMOVE_AGC    = 4354;
    public final static int ERR_NOTES_CANTENCRYPT_AGC   = 4355;
    public final static int ERR_NOTES_RTSTYLE_CREATEFAILED = 4356;
    public final static int ERR_NOTES_RTSTYLE_APPENDFAILED= 4357;
    public final static int ERR_NOTES_RTSTYLE_BADFONT   = 4358;
    public final static int ERR_NOTES_NO_CONTEXTDB  = 4359;
    public final static int ERR_NOTES_NULL_APPENDLIST   = 4360;
    public final static int ERR_NOTES_NOSUCH_JAVA_TYPE  = 4361;
    public final static int ERR_NOTES_INVALID_JARRAY    = 4362;
    public final static int ERR_NOTES_RTSTYLE_BADBOOL   = 4363;
    public final static int ERR_NOTES_RTSTYLE_BADFONTSIZE   = 4364;
    public final static int ERR_NOTES_RTSTYLE_BADCOLOR  = 4365;
    public final static int ERR_NOTES_RTSTYLE_BADEFFECT = 4366;
    public final static int ERR_NOTES_NOTREMOTE_DB  = 4367;
    public final static int ERR_NOTES_RTITEM_EXISTS = 4368;
    public final static int ERR_NOTES_NOFORM    = 4369;
    public final static int ERR_NOTES_NOTA_VECTOR   = 4370;
    public final static int ERR_NOTES_SERVER_SWITCH = 4371;
    /**
     * 4412 stands apart after 4371, with 4372 to 4411 unassigned, and is the largest value in the
     * class; a table sized from ErrLAST (323) would be far too small to hold it.
     */
    public final static int ERR_NOTES_FIELD_NOT_FOUND   = 4412;

    /**
     * Leaves error at its zero default, so getMessage returns the inherited message with nothing
     * added.
     */
    public NotesException(String m)
    {
        super(m);
    }

    /**
     * Stores errcode only after the superclass has taken the message. Passing 0 gives the same
     * result as the one-argument constructor, and no range check is made. For example,
     * NotesException(ERR_NOTES_DBOPEN_FAILED, "open") later reports "[4043]: open".
     */
    public NotesException(int errcode, String m)
    {
        super(m);
        error = errcode;
    }

    /**
     * Chains a cause without a code. The third argument given to the superclass is null, and error
     * stays 0, so the message text comes back unprefixed.
     */
    public NotesException(String m, Throwable t)
    {
        super(m, t, null);
    }

    /**
     * Works like the two-argument form with a cause added. The code is assigned only after super
     * returns, so if the superclass constructor calls getMessage, that call still sees 0 and
     * returns no prefix.
     */
    public NotesException(int errcode, String m, Throwable t)
    {
        super(m, t, null);
        error = errcode;
    }

    /**
     * Builds the text on every call instead of caching it, so the result always reflects the
     * current inherited message. This class offers no separate getter for the code, so in the
     * shown code this prefix is the only place the code appears.
     */
    public String getMessage()
    {
        // Zero is the marker for no code, and no constant in this class equals 0, so every named
        // code takes the else branch.
        if (error == 0)
        {
            return (super.getMessage());
        }
        else
        {
            // Integer.toString writes the code in decimal, with a leading minus for negatives:
            // code 4043 with message "x" gives "[4043]: x", and code -1 gives "[-1]: x". If the
            // inherited message is null, string concatenation renders it as the four letters null.
            return ("[" + Integer.toString(error) + "]: " +
                    super.getMessage());
        }
    }
}
