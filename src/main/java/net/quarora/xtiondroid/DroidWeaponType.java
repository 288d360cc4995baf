package net.quarora.xtiondroid;

/**
 * Operations a droid can build into a weapon; face group, person and detection ops use the face
 * droid, the last group uses the OCR droid.
 */
public enum DroidWeaponType {

    /**
     * alleged to establish & iterate a group persons
     */
    // face group basic manipulation
    FaceGroupCreation,
    DeleteFaceGroup,
    GetFaceGroupList,
    FaceGroupTraining,
    GetFaceGroupTrainingStatus,
    // corresponding method to face group, use for person add into person group
    FaceAddedWithUrl,
    FaceAddedWithStream,
    // group person manipulation, adding is just for the tart
    CreatePerson,           // group id、name、person user data(optional)
    DeletePerson,
    DeletePersonFace,
    GetPersonFaces,

    // get list basic info
    ListPersonInGroup,


    /**
     * alleged to analyze the face data from input (bitmap/url/face attribute)
     */
    FaceDetectionWithUrl,
    FaceDetectionWithBitmap,
    // verification
    FaceIdentify,
    FaceVerifyWithFaces,
    FaceVerifyWithDetail,
    GroupFaces,

    // Baidu OCR using
    BusinessLicenseDetection,
    StoreSignDetection,
    AddImgMission,
    IntervalJudgement,
    rackDetection,
    numberDetection
}
