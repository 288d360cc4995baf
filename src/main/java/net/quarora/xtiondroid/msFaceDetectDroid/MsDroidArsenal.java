/*
 * Builds face-service weapons: buildWeapon switches on the DroidWeaponType, casts the untyped args
 * to the class that case expects, and either constructs the action at once or hands the params to
 * a private helper that unpacks their getters into constructor arguments. The caller must pass the
 * argument type that matches the weapon type, since a mismatch throws ClassCastException at the
 * cast; a null Type throws NullPointerException at the switch.
 */
package net.quarora.xtiondroid.msFaceDetectDroid;

import java.util.List;

import net.quarora.xtiondroid.DroidWeaponType;
import net.quarora.xtiondroid.droidResearch.DroidArsenal;
import net.quarora.xtiondroid.droidResearch.DroidWeaponModel;
import net.quarora.xtiondroid.msFaceDetectDroid.faceActions.FaceDetectAction;
import net.quarora.xtiondroid.msFaceDetectDroid.faceActions.FaceIdentifyAction;
import net.quarora.xtiondroid.msFaceDetectDroid.faceActions.FaceVerifyAction;
import net.quarora.xtiondroid.msFaceDetectDroid.faceActions.GroupFaceAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personActions.AddPersonFaceAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personActions.CreatePersonAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personActions.DeletePersonAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personActions.DeletePersonFaceAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personActions.ListPersonInGroupAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personGroupActions.DeleteFaceGroupAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personGroupActions.FaceGroupCreationAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personGroupActions.GetFaceGroupListAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personGroupActions.GetGroupTrainingStatusAction;
import net.quarora.xtiondroid.msFaceDetectDroid.personGroupActions.TrainFaceGroupAction;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.CreatePersonParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.DeletePersonFaceParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.DeletePersonParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceAddedParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceDetectionParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceGroupCreationParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceIdentifyParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceVerifyWithDetailsParams;
import net.quarora.xtiondroid.msFaceDetectDroid.pojo.FaceVerifyWithFacesParams;

public class MsDroidArsenal implements DroidArsenal {
	@Override
	public <T> DroidWeaponModel buildWeapon(DroidWeaponType Type, T args) {
		// Stays null for any weapon type the switch does not list, so a caller must check the
		// result before calling action.
		DroidWeaponModel weapon = null;
		switch (Type) {
			// Both detection cases take FaceDetectionParams; the case decides whether getUrl or
			// getBitmap is passed along with getFaceAttr.
			case FaceDetectionWithUrl:
				weapon = buildFaceDetectWithUrlAction((FaceDetectionParams) args);
				break;
			case FaceDetectionWithBitmap:
				weapon = buildFaceDetectWithBitmapAction((FaceDetectionParams) args);
				break;
			case FaceIdentify:
				weapon = buildFaceIdentifyAction((FaceIdentifyParams) args);
				break;
			// The two verify cases use different FaceVerifyAction constructors: two face ids here,
			// or face, person and group ids in the detail case.
			case FaceVerifyWithFaces:
				weapon = buildFaceVerifyBetweenFacesAction((FaceVerifyWithFacesParams) args);
				break;
			case FaceVerifyWithDetail:
				weapon = buildFaceVerifyWithDetailAction((FaceVerifyWithDetailsParams) args);
				break;
			case GroupFaces:
				// Only the List type is checked at runtime; element types are erased, so a list
				// holding non-String elements passes this cast.
				weapon = new GroupFaceAction((List<String>) args);
				break;
			case CreatePerson:
				weapon = buildCreatePersonAction((CreatePersonParams) args);
				break;
			case DeletePerson:
				weapon = buildDeletePersonAction((DeletePersonParams) args);
				break;
			case DeletePersonFace:
				weapon = buildDeletePersonFaceAction((DeletePersonFaceParams) args);
				break;
			case ListPersonInGroup:
				// args must be a String here; the other two constructor arguments are always empty
				// strings.
				weapon = new ListPersonInGroupAction((String) args, "", "");
				break;
			case FaceAddedWithUrl:
				weapon = buildFaceAddedWithUrlAction((FaceAddedParams) args);
				break;
			// This case goes to the bitmap helper, so it reads getBitmap from FaceAddedParams and
			// ignores getUrl.
			case FaceAddedWithStream:
				weapon = buildFaceAddedWithBitmapAction((FaceAddedParams) args);
				break;
			case FaceGroupCreation:
				weapon = buildFaceGroupCreationAction((FaceGroupCreationParams) args);
				break;
			// The training, training-status and delete cases each cast args straight to a String.
			case FaceGroupTraining:
				weapon = new TrainFaceGroupAction((String) args);
				break;
			case GetFaceGroupTrainingStatus:
				weapon = new GetGroupTrainingStatusAction((String) args);
				break;
			case DeleteFaceGroup:
				weapon = new DeleteFaceGroupAction((String) args);
				break;
			case GetFaceGroupList:
				// args is ignored; both constructor arguments are empty strings.
				weapon = new GetFaceGroupListAction("", "");
				break;
		}
		return weapon;
	}

	/**
	 * Unpacks group id, name and user data in that order into CreatePersonAction.
	 */
	private DroidWeaponModel buildCreatePersonAction(CreatePersonParams params) {
		return new CreatePersonAction(params.getGroupId(), params.getName(), params.getUserData());
	}

	private DroidWeaponModel buildFaceVerifyBetweenFacesAction(FaceVerifyWithFacesParams param) {
		return new FaceVerifyAction(param.getFaceAId(), param.getFaceBId());
	}

	private DroidWeaponModel buildFaceVerifyWithDetailAction(FaceVerifyWithDetailsParams param) {
		return new FaceVerifyAction(param.getFaceId(), param.getPersonId(), param.getGroupId());
	}

	/**
	 * Passes the face id list and the group id unchanged.
	 */
	private DroidWeaponModel buildFaceIdentifyAction(FaceIdentifyParams faceIdentifyParams) {
		return new FaceIdentifyAction(faceIdentifyParams.getFaceIds(), faceIdentifyParams.getGroupId());
	}

	private DroidWeaponModel buildFaceDetectWithUrlAction(FaceDetectionParams detectionParams) {
		return new FaceDetectAction(detectionParams.getFaceAttr(), detectionParams.getUrl());
	}

	private DroidWeaponModel buildFaceDetectWithBitmapAction(FaceDetectionParams detectionParams) {
		return new FaceDetectAction(detectionParams.getFaceAttr(), detectionParams.getBitmap());
	}

	private DroidWeaponModel buildFaceGroupCreationAction(FaceGroupCreationParams param) {
		return new FaceGroupCreationAction(param.getGroupId(), param.getGroupName(), param.getUserData());
	}

	/**
	 * The URL and bitmap helpers differ only in passing getUrl or getBitmap; the group, person,
	 * user data and target face arguments are the same.
	 */
	private DroidWeaponModel buildFaceAddedWithUrlAction(FaceAddedParams param) {
		return new AddPersonFaceAction(param.getGroupId(), param.getPersonId(), param.getUrl(), param.getUserData(), param.getTargetFace());
	}

	private DroidWeaponModel buildFaceAddedWithBitmapAction(FaceAddedParams param) {
		return new AddPersonFaceAction(param.getGroupId(), param.getPersonId(), param.getBitmap(), param.getUserData(), param.getTargetFace());
	}

	/**
	 * Both delete helpers pass group id then person id; the face variant appends the persisted
	 * face id.
	 */
	private DroidWeaponModel buildDeletePersonAction(DeletePersonParams param) {
		return new DeletePersonAction(param.getGroupId(), param.getPersonId());
	}

	private DroidWeaponModel buildDeletePersonFaceAction(DeletePersonFaceParams param) {
		return new DeletePersonFaceAction(param.getGroupId(), param.getPersonId(), param.getPersistedFaceId());
	}
}
