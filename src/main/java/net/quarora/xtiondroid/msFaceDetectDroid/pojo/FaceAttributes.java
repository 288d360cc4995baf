/*
 * Models the face attributes object that Gson reads from JSON, with one field per key named in
 * each SerializedName, nested objects mapped to the inner classes below and arrays mapped to
 * lists. Gson fills the private fields directly, so the setters and getters are plain copies for
 * other code. Keys missing from the JSON leave objects and lists null, doubles 0.0, ints 0 and
 * booleans false, so a zero or false value can mean either an absent key or a real reading. Every
 * toString wraps each value in single quotes and nests the toString of inner objects.
 */
package net.quarora.xtiondroid.msFaceDetectDroid.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The classes below are inner classes, not static, so code that builds one by hand needs an
 * enclosing instance, as in attributes.new Blur().
 */
public class FaceAttributes{

	/**
	 * Nested objects such as makeup are built by Gson from the matching JSON object; if the key is
	 * absent the field stays null, so callers must check before calling its getters.
	 */
	@SerializedName("makeup")
	private Makeup makeup;

	@SerializedName("facialHair")
	private FacialHair facialHair;

	/**
	 * gender and glasses are kept as raw strings; no check limits them to a fixed set of values.
	 */
	@SerializedName("gender")
	private String gender;

	/**
	 * Null when the key is absent; an empty JSON array gives an empty list instead.
	 */
	@SerializedName("accessories")
	private List<AccessoriesItem> accessories;

	@SerializedName("blur")
	private Blur blur;

	@SerializedName("headPose")
	private HeadPose headPose;

	/**
	 * smile is a double like the emotion scores, read as-is with no range check.
	 */
	@SerializedName("smile")
	private double smile;

	@SerializedName("glasses")
	private String glasses;

	@SerializedName("hair")
	private Hair hair;

	/**
	 * emotion is null when the JSON has no emotion object, separately from each score inside
	 * defaulting to 0.0.
	 */
	@SerializedName("emotion")
	private Emotion emotion;

	@SerializedName("exposure")
	private Exposure exposure;

	@SerializedName("occlusion")
	private Occlusion occlusion;

	@SerializedName("noise")
	private Noise noise;

	/**
	 * age is an int, so Gson can only read a whole number here; a value such as 31.5 makes it
	 * reject the input with an exception.
	 */
	@SerializedName("age")
	private int age;

	/**
	 * Setters replace the whole field; Gson does not call them, since it writes the fields
	 * directly.
	 */
	public void setMakeup(Makeup makeup){
		this.makeup = makeup;
	}

	public Makeup getMakeup(){
		return makeup;
	}

	public void setFacialHair(FacialHair facialHair){
		this.facialHair = facialHair;
	}

	public FacialHair getFacialHair(){
		return facialHair;
	}

	public void setGender(String gender){
		this.gender = gender;
	}

	public String getGender(){
		return gender;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show through
	 * getAccessories.
	 */
	public void setAccessories(List<AccessoriesItem> accessories){
		this.accessories = accessories;
	}

	public List<AccessoriesItem> getAccessories(){
		return accessories;
	}

	public void setBlur(Blur blur){
		this.blur = blur;
	}

	public Blur getBlur(){
		return blur;
	}

	public void setHeadPose(HeadPose headPose){
		this.headPose = headPose;
	}

	public HeadPose getHeadPose(){
		return headPose;
	}

	public void setSmile(double smile){
		this.smile = smile;
	}

	public double getSmile(){
		return smile;
	}

	public void setGlasses(String glasses){
		this.glasses = glasses;
	}

	public String getGlasses(){
		return glasses;
	}

	public void setHair(Hair hair){
		this.hair = hair;
	}

	/**
	 * Returns the Hair object itself, so changes made through it alter this FaceAttributes.
	 */
	public Hair getHair(){
		return hair;
	}

	public void setEmotion(Emotion emotion){
		this.emotion = emotion;
	}

	public Emotion getEmotion(){
		return emotion;
	}

	public void setExposure(Exposure exposure){
		this.exposure = exposure;
	}

	public Exposure getExposure(){
		return exposure;
	}

	public void setOcclusion(Occlusion occlusion){
		this.occlusion = occlusion;
	}

	public Occlusion getOcclusion(){
		return occlusion;
	}

	public void setNoise(Noise noise){
		this.noise = noise;
	}

	public Noise getNoise(){
		return noise;
	}

	public void setAge(int age){
		this.age = age;
	}

	public int getAge(){
		return age;
	}

	/**
	 * Prints nested objects through their own toString, so a missing nested object shows as 'null'
	 * and a present one as, say, 'Blur{blurLevel = 'low',value = '0.0'}' inside the quotes.
	 */
	@Override
 	public String toString(){
		return 
			"FaceAttributes{" + 
			"makeup = '" + makeup + '\'' + 
			",facialHair = '" + facialHair + '\'' + 
			",gender = '" + gender + '\'' + 
			",accessories = '" + accessories + '\'' + 
			",blur = '" + blur + '\'' + 
			",headPose = '" + headPose + '\'' + 
			",smile = '" + smile + '\'' + 
			",glasses = '" + glasses + '\'' + 
			",hair = '" + hair + '\'' + 
			",emotion = '" + emotion + '\'' + 
			",exposure = '" + exposure + '\'' + 
			",occlusion = '" + occlusion + '\'' + 
			",noise = '" + noise + '\'' + 
			",age = '" + age + '\'' + 
			"}";
		}
    /**
     * Pairs a blur level string with its numeric value; the two come from separate keys and
     * nothing here checks that they agree.
     */
    public class Blur{

        /**
         * blurLevel is a free-form string; no enum limits its values.
         */
        @SerializedName("blurLevel")
        private String blurLevel;

        @SerializedName("value")
        private double value;

        public void setBlurLevel(String blurLevel){
            this.blurLevel = blurLevel;
        }

        public String getBlurLevel(){
            return blurLevel;
        }

        public void setValue(double value){
            this.value = value;
        }

        public double getValue(){
            return value;
        }

        /**
         * For blurLevel "low" and value 0.12 this prints Blur{blurLevel = 'low',value = '0.12'}.
         */
        @Override
        public String toString(){
            return
                    "Blur{" +
                            "blurLevel = '" + blurLevel + '\'' +
                            ",value = '" + value + '\'' +
                            "}";
        }
    }
    /**
     * One entry of the accessories array: an accessory type string and the confidence for it.
     */
    public class AccessoriesItem{

        @SerializedName("confidence")
        private double confidence;

        @SerializedName("type")
        private String type;

        public void setConfidence(double confidence){
            this.confidence = confidence;
        }

        public double getConfidence(){
            return confidence;
        }

        public void setType(String type){
            this.type = type;
        }

        public String getType(){
            return type;
        }

        @Override
        public String toString(){
            return
                    "AccessoriesItem{" +
                            "confidence = '" + confidence + '\'' +
                            ",type = '" + type + '\'' +
                            "}";
        }
    }
    /**
     * Each emotion score is a fraction, so every score is a double.
     */
    public class Emotion{

        /**
         * Each score field maps one key of the emotion object; an absent key reads as 0.0, which
         * looks the same as a real score of zero.
         */
        @SerializedName("anger")
        private double anger;

        @SerializedName("contempt")
        private double contempt;

        @SerializedName("disgust")
        private double disgust;

        @SerializedName("fear")
        private double fear;

        @SerializedName("happiness")
        private double happiness;

        @SerializedName("neutral")
        private double neutral;

        @SerializedName("sadness")
        private double sadness;

        @SerializedName("surprise")
        private double surprise;

        /**
         * Setters and getters come in a different order from the fields; toString follows this
         * order, so contempt prints first and anger seventh.
         */
        public void setContempt(double contempt){
            this.contempt = contempt;
        }

        public double getContempt(){
            return contempt;
        }

        public void setSurprise(double surprise){
            this.surprise = surprise;
        }

        public double getSurprise(){
            return surprise;
        }

        public void setHappiness(double happiness){
            this.happiness = happiness;
        }

        public double getHappiness(){
            return happiness;
        }

        public void setNeutral(double neutral){
            this.neutral = neutral;
        }

        public double getNeutral(){
            return neutral;
        }

        public void setSadness(double sadness){
            this.sadness = sadness;
        }

        public double getSadness(){
            return sadness;
        }

        public void setDisgust(double disgust){
            this.disgust = disgust;
        }

        public double getDisgust(){
            return disgust;
        }

        public void setAnger(double anger){
            this.anger = anger;
        }

        public double getAnger(){
            return anger;
        }

        public void setFear(double fear){
            this.fear = fear;
        }

        public double getFear(){
            return fear;
        }

        /**
         * For example, with all scores 0.0 except happiness 0.9, the output starts
         * Emotion{contempt = '0.0',surprise = '0.0',happiness = '0.9'.
         */
        @Override
        public String toString(){
            return
                    "Emotion{" +
                            "contempt = '" + contempt + '\'' +
                            ",surprise = '" + surprise + '\'' +
                            ",happiness = '" + happiness + '\'' +
                            ",neutral = '" + neutral + '\'' +
                            ",sadness = '" + sadness + '\'' +
                            ",disgust = '" + disgust + '\'' +
                            ",anger = '" + anger + '\'' +
                            ",fear = '" + fear + '\'' +
                            "}";
        }
    }
    /**
     * Holds an exposure value and its level string, the same value-and-level shape as Blur and
     * Noise.
     */
    public class Exposure{

        @SerializedName("value")
        private double value;

        @SerializedName("exposureLevel")
        private String exposureLevel;

        public void setValue(double value){
            this.value = value;
        }

        public double getValue(){
            return value;
        }

        public void setExposureLevel(String exposureLevel){
            this.exposureLevel = exposureLevel;
        }

        public String getExposureLevel(){
            return exposureLevel;
        }

        @Override
        public String toString(){
            return
                    "Exposure{" +
                            "value = '" + value + '\'' +
                            ",exposureLevel = '" + exposureLevel + '\'' +
                            "}";
        }
    }
    /**
     * Three independent scores for sideburns, beard and moustache; each reads as 0.0 when its key
     * is absent.
     */
    public class FacialHair{

        @SerializedName("sideburns")
        private double sideburns;

        @SerializedName("beard")
        private double beard;

        @SerializedName("moustache")
        private double moustache;

        public void setSideburns(double sideburns){
            this.sideburns = sideburns;
        }

        public double getSideburns(){
            return sideburns;
        }

        public void setBeard(double beard){
            this.beard = beard;
        }

        public double getBeard(){
            return beard;
        }

        public void setMoustache(double moustache){
            this.moustache = moustache;
        }

        public double getMoustache(){
            return moustache;
        }

        @Override
        public String toString(){
            return
                    "FacialHair{" +
                            "sideburns = '" + sideburns + '\'' +
                            ",beard = '" + beard + '\'' +
                            ",moustache = '" + moustache + '\'' +
                            "}";
        }
    }
    /**
     * Combines a baldness score, an invisible flag and a list of colour guesses.
     */
    public class Hair{

        @SerializedName("bald")
        private double bald;

        /**
         * The getter for this boolean is isInvisible, matching the is prefix used for every
         * boolean in this file.
         */
        @SerializedName("invisible")
        private boolean invisible;

        /**
         * Each element is a HairColorItem; the list is null if the key is absent and empty when
         * the JSON array is empty.
         */
        @SerializedName("hairColor")
        private List<HairColorItem> hairColor;

        public void setBald(double bald){
            this.bald = bald;
        }

        public double getBald(){
            return bald;
        }

        public void setInvisible(boolean invisible){
            this.invisible = invisible;
        }

        public boolean isInvisible(){
            return invisible;
        }

        public void setHairColor(List<HairColorItem> hairColor){
            this.hairColor = hairColor;
        }

        public List<HairColorItem> getHairColor(){
            return hairColor;
        }

        /**
         * The hair colour list prints through List.toString, so each HairColorItem appears
         * comma-separated inside square brackets, and a null list prints as null.
         */
        @Override
        public String toString(){
            return
                    "Hair{" +
                            "bald = '" + bald + '\'' +
                            ",invisible = '" + invisible + '\'' +
                            ",hairColor = '" + hairColor + '\'' +
                            "}";
        }
        /**
         * Nested inside Hair, so building one by hand needs a Hair instance, as in hair.new
         * HairColorItem().
         */
        public class HairColorItem{

            @SerializedName("color")
            private String color;

            /**
             * A fraction, like the other confidences.
             */
            @SerializedName("confidence")
            private double confidence;

            public void setColor(String color){
                this.color = color;
            }

            public String getColor(){
                return color;
            }

            public void setConfidence(double confidence){
                this.confidence = confidence;
            }

            /**
             * Returns 0.0 when the confidence key was absent, the same as a real zero confidence.
             */
            public double getConfidence(){
                return confidence;
            }

            @Override
            public String toString(){
                return
                        "HairColorItem{" +
                                "color = '" + color + '\'' +
                                ",confidence = '" + confidence + '\'' +
                                "}";
            }
        }
    }
    /**
     * roll, pitch and yaw are angles, each read as a double.
     */
    public class HeadPose{

        /**
         * Gson reads these three keys independently; a missing one reads as 0.0, the same as a
         * zero angle.
         */
        @SerializedName("roll")
        private double roll;

        @SerializedName("pitch")
        private double pitch;

        @SerializedName("yaw")
        private double yaw;

        public void setRoll(double roll){
            this.roll = roll;
        }

        public double getRoll(){
            return roll;
        }

        public void setPitch(double pitch){
            this.pitch = pitch;
        }

        public double getPitch(){
            return pitch;
        }

        public void setYaw(double yaw){
            this.yaw = yaw;
        }

        public double getYaw(){
            return yaw;
        }

        /**
         * Prints roll, pitch and yaw in declaration order, each quoted, for example HeadPose{roll
         * = '1.5',pitch = '0.0',yaw = '-3.2'}.
         */
        @Override
        public String toString(){
            return
                    "HeadPose{" +
                            "roll = '" + roll + '\'' +
                            ",pitch = '" + pitch + '\'' +
                            ",yaw = '" + yaw + '\'' +
                            "}";
        }
    }
    /**
     * Two flags, for eye and lip makeup, each false when its key is absent.
     */
    public class Makeup{

        @SerializedName("eyeMakeup")
        private boolean eyeMakeup;

        @SerializedName("lipMakeup")
        private boolean lipMakeup;

        public void setEyeMakeup(boolean eyeMakeup){
            this.eyeMakeup = eyeMakeup;
        }

        public boolean isEyeMakeup(){
            return eyeMakeup;
        }

        public void setLipMakeup(boolean lipMakeup){
            this.lipMakeup = lipMakeup;
        }

        public boolean isLipMakeup(){
            return lipMakeup;
        }

        @Override
        public String toString(){
            return
                    "Makeup{" +
                            "eyeMakeup = '" + eyeMakeup + '\'' +
                            ",lipMakeup = '" + lipMakeup + '\'' +
                            "}";
        }
    }
    /**
     * Same value-and-level pair as Exposure, with the level under the noiseLevel key.
     */
    public class Noise{

        @SerializedName("value")
        private double value;

        @SerializedName("noiseLevel")
        private String noiseLevel;

        public void setValue(double value){
            this.value = value;
        }

        public double getValue(){
            return value;
        }

        public void setNoiseLevel(String noiseLevel){
            this.noiseLevel = noiseLevel;
        }

        public String getNoiseLevel(){
            return noiseLevel;
        }

        @Override
        public String toString(){
            return
                    "Noise{" +
                            "value = '" + value + '\'' +
                            ",noiseLevel = '" + noiseLevel + '\'' +
                            "}";
        }
    }
    /**
     * Three flags, one each for eye, mouth and forehead, read independently from the occlusion
     * object.
     */
    public class Occlusion{

        @SerializedName("eyeOccluded")
        private boolean eyeOccluded;

        @SerializedName("mouthOccluded")
        private boolean mouthOccluded;

        @SerializedName("foreheadOccluded")
        private boolean foreheadOccluded;

        public void setEyeOccluded(boolean eyeOccluded){
            this.eyeOccluded = eyeOccluded;
        }

        public boolean isEyeOccluded(){
            return eyeOccluded;
        }

        public void setMouthOccluded(boolean mouthOccluded){
            this.mouthOccluded = mouthOccluded;
        }

        public boolean isMouthOccluded(){
            return mouthOccluded;
        }

        public void setForeheadOccluded(boolean foreheadOccluded){
            this.foreheadOccluded = foreheadOccluded;
        }

        public boolean isForeheadOccluded(){
            return foreheadOccluded;
        }

        @Override
        public String toString(){
            // Booleans print as true or false inside the quotes, so an all-false Occlusion looks
            // the same as one read from an empty JSON object.
            return
                    "Occlusion{" +
                            "eyeOccluded = '" + eyeOccluded + '\'' +
                            ",mouthOccluded = '" + mouthOccluded + '\'' +
                            ",foreheadOccluded = '" + foreheadOccluded + '\'' +
                            "}";
        }
    }
}
