/*
 * Models one item of three kinds, equipment, medicine or stone, as a small attribute array plus
 * its own copy of table data. Getters switch on the kind in attrs[0] and read the matching Tables
 * row indexed by attrs[1]. Any other kind falls back to a placeholder text, -1 or null. create
 * builds a single item, listAll builds every item listed for a category, and setKey replaces the
 * key once.
 */
package unnamed;

public final class Item {
    
/**
 * 属性
 * 0类型
 * 1ID
 * 2等级
 * 3主键
 */
public short[] attrs=new short[6];

public static final byte EQUIPMENT = 0x00;
public static final byte MEDICINE = 0x01;
public static final byte STONE = 0x02;

/**
 * 数据值，创建时从对应类型的表中复制
 */
public short[] values=new short[12];

public static short[] bonusStats=new short[]{
             2, 4, 5, 6, 7,
             8, 9, 8, 9, 36,
            40, (short)-1,
        }; 


public static final byte attishs[]={
             0,0,0,1,1, 1,0,0,0,0, 2
};

//是否已上锁
private boolean locked;

public final short getId() { return attrs[1]; }

public final short getLevel() { return attrs[2]; }

/** 名字 */   
public final String getName() {
    switch(attrs[0]){
    case EQUIPMENT: return Tables.equipmentText[attrs[1]][0];
    case MEDICINE: return Tables.medicineText[attrs[1]][0];
    case STONE: return Tables.stoneText[attrs[1]][0];
    }
    return "未命名";
}

/** 描述 */
public final String getDescription() {
    switch(attrs[0]){
    case EQUIPMENT: return Tables.equipmentText[attrs[1]][1];
    case MEDICINE: return Tables.medicineText[attrs[1]][1];
    case STONE: return Tables.stoneText[attrs[1]][1];
    }
    return "无描述";
}

public final short getAttack() {
    // The attack column differs by kind: column 1 for equipment and medicine, column 6 for stones.
    switch(attrs[0]){
    case EQUIPMENT: return Tables.equipmentStats[attrs[1]][1];
    case MEDICINE: return Tables.medicineStats[attrs[1]][1];
    case STONE: return Tables.stoneStats[attrs[1]][6];
    }
    return -1;
}

public final short getDefense() {
    // Defense is column 3 for equipment and medicine but column 1 for stones; Unit treats a
    // medicine whose value here is 2 as used on pickup.
    switch(attrs[0]){
    case EQUIPMENT: return Tables.equipmentStats[attrs[1]][3];
    case MEDICINE: return Tables.medicineStats[attrs[1]][3];
    case STONE: return Tables.stoneStats[attrs[1]][1];
    }
    return -1;
}

public final short getRequiredLevel(int type){
    // Column 2 holds the required level for all three kinds; the type argument does not affect the
    // result.
    switch(attrs[0]){
    case EQUIPMENT: return Tables.equipmentStats[attrs[1]][2];
    case MEDICINE: return Tables.medicineStats[attrs[1]][2];
    case STONE: return Tables.stoneStats[attrs[1]][2];
    }
    return -1;
}

/** 装备栏位，取自装备表第0列；其他种类为-1 */
public final short getSlot() {
    if(attrs[0]==EQUIPMENT) return Tables.equipmentStats[attrs[1]][0];
    return -1;
}

public final short[] getFrames() {
    // Equipment gets a fresh 12-entry copy, which needs the table row to be 12 entries or fewer.
    // Medicine returns the table row itself and stone returns this item's values, so writes to
    // those results change shared data.
    short[] frames=new short[12];
	switch(attrs[0]){
	case EQUIPMENT:
			System.arraycopy(Tables.equipmentFrames[attrs[1]],0,frames,0,Tables.equipmentFrames[attrs[1]].length);
			return frames;
	case MEDICINE: return Tables.medicineFrames[attrs[1]];
	case STONE: return values;
	}
	return null;
}

public final short[] getSequence() {
	switch(attrs[0]){
	case EQUIPMENT: return null;
	case MEDICINE: return Tables.medicineSequences[attrs[1]];
	case STONE: return Tables.stoneFrames[attrs[1]];
	}
	return null;
}

public static Item create(short kind,short id){
    // A negative kind or id gives null. The key packs the kind above bit 12, for example kind 1
    // and id 5 give 4096|5 = 4101. values takes the first 12 entries of the kind's frame row, so
    // that row must hold at least 12 or arraycopy throws.
    if(id<0||kind<0) return null;
    Item dd = new Item();
    dd.attrs[0] = kind;
    dd.attrs[1] = id;
    dd.attrs[3] = (short) (kind<<12|id); //独立编号方式
    if(dd.attrs[0]==EQUIPMENT){
        System.arraycopy(Tables.equipmentFrames[dd.attrs[1]],0,dd.values,0,dd.values.length);
        dd.attrs[4] = 1;
        dd.attrs[5] = 3;
    }else if(dd.attrs[0]==MEDICINE){
        System.arraycopy(Tables.medicineFrames[dd.attrs[1]],0,dd.values,0,dd.values.length);
    }else if(dd.attrs[0]==STONE){
        System.arraycopy(Tables.stoneFrames[dd.attrs[1]],0,dd.values,0,dd.values.length);
    }
    return dd;       
}

public final short getKey(){ //独立编号方式
    return attrs[3];
}
public static final boolean sameName(Item i1,Item i2){
    // Compares by displayed text, so two items of different kinds or ids with equal names match.
    return i1.getName().equals(i2.getName());
}
public static final Item[] listAll(byte kindparent,byte swap){
    // kindparent picks a category row in each id table, and all three lengths are read first, so
    // it must be valid in every table. swap 0, 1 or 2 builds equipment, medicine or stones, and
    // any other value returns null.
    int i = 0;
    int is = Tables.equipmentIds[kindparent].length;
    int ii = Tables.medicineIds[kindparent].length;
    int iS = Tables.stoneIds[kindparent].length;
    int j = 0;
    switch(swap){
    case 0:
        Item[] dd = new Item[is];
        for(i=0;i<dd.length;i++) dd[j++] = Item.create(EQUIPMENT,(short)Tables.equipmentIds[kindparent][i]);
        return dd;
    case 1:
        Item[] ii_ = new Item[ii];
        for(i=0;i<ii_.length;i++) ii_[j++] = Item.create(MEDICINE,(short)Tables.medicineIds[kindparent][i]);
        return ii_;
    case 2:
        Item[] iS_ = new Item[iS];
        for(i=0;i<iS_.length;i++) iS_[j++] = Item.create(STONE,(short)Tables.stoneIds[kindparent][i]);
        return iS_;
    }
    return null;
}
public final void setKey(int key){ //独立编号方式
    // Only the first call takes effect. create writes attrs[3] directly without locking, so a
    // created item can still be rekeyed once.
    if(locked) return;//已锁定
    locked=true;     //上锁
    attrs[3] = (short)key;
}
}
