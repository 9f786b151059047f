package com.evvito.mod_with_cars;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorCard = 2131034112;
        public static final int colorCardDark = 2131034113;
        public static final int colorDivider = 2131034217;
        public static final int colorBackground = 2131034218;
        public static final int colorText = 2131034543;
        public static final int colorBorder = 2131034709;
        public static final int colorSurface = 2131034711;
        public static final int colorPrimaryLight = 2131034714;
        public static final int colorAccent = 2131034730;

        private color() {
        }
    }

    public static final class drawable {
        public static final int imageCarBanner = 2131165272;
        public static final int ic_launcher_background = 2131165311;
        public static final int ic_launcher_foreground = 2131165312;
        public static final int imageBackground = 2131165320;
        public static final int imageCarSide = 2131165321;
        public static final int imageCarRear = 2131165322;
        public static final int imageWheel = 2131165364;
        public static final int imageEngine = 2131165365;
        public static final int imageInterior = 2131165366;
        public static final int imageBadge = 2131165367;
        public static final int imageLogo = 2131165368;
        public static final int imageBackdrop = 2131165373;
        public static final int imageThumb = 2131165374;

        private drawable() {
        }
    }

    public static final class id {
        public static final int textCarName = 2131230721;
        public static final int textItem2 = 2131230725;
        public static final int textSpec = 2131230726;
        public static final int buttonItem5 = 2131230728;
        public static final int textItem6 = 2131230729;
        public static final int imageButtonItem1 = 2131230730;
        public static final int textPrice = 2131230731;
        public static final int textYear = 2131230733;
        public static final int textModel = 2131230735;
        public static final int textSpeed = 2131230736;
        public static final int textInfo = 2131230737;
        public static final int menuPrivacyPolicy = 2131230738;
        public static final int buttonItem2 = 2131230739;
        public static final int buttonItem1 = 2131230740;
        public static final int buttonItem6 = 2131230741;
        public static final int menuMoreApps = 2131230747;
        public static final int TextView12 = 2131230750;
        public static final int TextView14 = 2131230751;
        public static final int TextView22 = 2131230752;
        public static final int TextView24 = 2131230753;
        public static final int TextView32 = 2131230754;
        public static final int TextView34 = 2131230755;
        public static final int TextView42 = 2131230756;
        public static final int TextView44 = 2131230757;
        public static final int TextView52 = 2131230758;
        public static final int TextView54 = 2131230759;
        public static final int TextView62 = 2131230760;
        public static final int TextView64 = 2131230761;
        public static final int textColor = 2131230762;
        public static final int imageButtonItem5 = 2131230763;
        public static final int buttonItem3 = 2131230839;
        public static final int bannerAdView = 2131230840;
        public static final int imageButtonItem2 = 2131230845;
        public static final int textItem5 = 2131230859;
        public static final int textItem1 = 2131230942;
        public static final int imageButtonItem4 = 2131230965;
        public static final int textEngine = 2131230970;
        public static final int textGearbox = 2131230979;
        public static final int menuConsent = 2131230991;
        public static final int imageView1 = 2131230993;
        public static final int imageView2 = 2131230994;
        public static final int imageView3 = 2131230995;
        public static final int imageView4 = 2131230996;
        public static final int imageView5 = 2131230997;
        public static final int imageView6 = 2131230998;
        public static final int linInf1 = 2131231018;
        public static final int linInf2 = 2131231019;
        public static final int linInf3 = 2131231020;
        public static final int linInf4 = 2131231021;
        public static final int linInf5 = 2131231022;
        public static final int linInf6 = 2131231023;
        public static final int textSeats = 2131231086;
        public static final int imageButtonItem6 = 2131231097;
        public static final int textItem4 = 2131231106;
        public static final int textItem3 = 2131231129;
        public static final int buttonItem4 = 2131231130;
        public static final int textFuel = 2131231133;
        public static final int tableLayout1 = 2131231204;
        public static final int tableRow1 = 2131231205;
        public static final int tableRow2 = 2131231206;
        public static final int tableRow3 = 2131231207;
        public static final int tableRow4 = 2131231208;
        public static final int tableRow5 = 2131231209;
        public static final int tableRow6 = 2131231210;
        public static final int textWeight = 2131231252;
        public static final int textRange = 2131231274;
        public static final int progressLayout = 2131231286;
        public static final int imageButtonItem3 = 2131231287;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int layoutDetailRow = 2131427357;
        public static final int layoutItemCard = 2131427424;
        public static final int layoutSpecs = 2131427431;
        public static final int layoutGallery = 2131427452;
        public static final int layoutDetail = 2131427453;
        public static final int layoutFooter = 2131427454;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menuMain = 2131492866;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int textLabelExtra1 = 2131689472;
        public static final int textPriceLabel = 2131689473;
        public static final int textYearLabel = 2131689474;
        public static final int textSpeedLabel = 2131689475;
        public static final int textEngineLabel = 2131689476;
        public static final int moreAppsUrl = 2131689477;
        public static final int textGearLabel = 2131689478;
        public static final int textLabelExtra2 = 2131689479;
        public static final int textSeatsLabel = 2131689480;
        public static final int textWeightLabel = 2131689481;
        public static final int textRangeLabel = 2131689482;
        public static final int textModelLabel = 2131689483;
        public static final int privacyPolicyUrl = 2131689484;
        public static final int textColorLabel = 2131689485;
        public static final int textCarLabel = 2131689486;
        public static final int textBrandLabel = 2131689487;
        public static final int textDescLabel = 2131689488;
        public static final int textNotesLabel = 2131689489;
        public static final int textAgeLabel = 2131689517;
        public static final int app_name = 2131689519;
        public static final int textTitleLabel = 2131689521;
        public static final int textTrimLabel = 2131689522;
        public static final int textDoorsLabel = 2131689523;
        public static final int textCylinderLabel = 2131689526;
        public static final int textLabelExtra3 = 2131689550;
        public static final int textPowerLabel = 2131689551;
        public static final int textTransmissionLabel = 2131689556;
        public static final int textLabelExtra4 = 2131689559;
        public static final int textBodyLabel = 2131689560;
        public static final int textWheelLabel = 2131689562;
        public static final int textBrakeLabel = 2131689599;
        public static final int textSafetyLabel = 2131689636;
        public static final int textComfortLabel = 2131689637;
        public static final int textOwnerLabel = 2131689638;
        public static final int itemLabelPrefix = 2131689646;
        public static final int authorLabel1 = 2131689647;
        public static final int authorLabel2 = 2131689648;
        public static final int authorLabel3 = 2131689649;
        public static final int authorLabel4 = 2131689650;
        public static final int authorLabel5 = 2131689651;
        public static final int authorLabel6 = 2131689652;
        public static final int textVinLabel = 2131689653;
        public static final int textEmissionLabel = 2131689659;
        public static final int textAxleLabel = 2131689660;
        public static final int textOriginLabel = 2131689661;
        public static final int interstitialAdUnitId = 2131689662;
        public static final int textSeatLabel = 2131689671;
        public static final int textHeightLabel = 2131689673;
        public static final int textLengthLabel = 2131689674;
        public static final int textWidthLabel = 2131689675;
        public static final int textClearanceLabel = 2131689676;
        public static final int textVersionLabel = 2131689677;
        public static final int textRatingLabel = 2131689678;
        public static final int textStockLabel = 2131689679;
        public static final int textCountryLabel = 2131689680;
        public static final int textNoteLabel = 2131689684;
        public static final int ratingDelaySeconds = 2131689685;
        public static final int ratingTooLowMessage = 2131689686;

        private string() {
        }
    }

    public static final class style {
        public static final int ThemeCarsBase = 2131756062;
        public static final int ThemeCars = 2131756063;

        private style() {
        }
    }
}
