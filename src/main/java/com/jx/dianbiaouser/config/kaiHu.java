/*
 * Builds and parses one fixed 60-byte binary frame. The frame holds an 8-byte head, a control
 * byte, a length byte, a 48-byte data field made of fourteen multi-byte fields, a check byte and
 * an end sign. init() writes every field into the inherited bytes array in that order and reverses
 * each field. It then adds 0x33 to each data byte, sums all earlier bytes into the check byte and
 * appends the end sign. The byte[] constructor walks the same layout and widths in the same order,
 * so both sides must change together. getString() renders the field arrays as pipe-separated text.
 */
package com.jx.dianbiaouser.config;

import com.gmail.xcjava.base.date.DateUtil;
import com.gmail.xcjava.base.math.DataConverter;
import com.gmail.xcjava.base.str.ByteTool;

import java.util.Date;

public class kaiHu extends AbstractMessage {

	/**
	 * The head fills the first 8 bytes: init copies head.toBytes() there, and the byte[]
	 * constructor rebuilds it from msg offsets 0 to 7.
	 */
	public MessageHead head = new MessageHead();

	/**
	 * The control byte sits at offset 8; the array reference is final, but the byte[] constructor
	 * still overwrites element 0 with the received value.
	 */
	private final String[] controlCode = new String[] { "14" };

	/**
	 * The length byte at offset 9 is 0x30, which is 48, the summed width of the fourteen
	 * data-field arrays (4+4+4+2+2+2+4+2+6+2+4+4+6+2). The 0x33 loop in init also hard-codes 48,
	 * so resizing any field means changing both.
	 */
	private final String[] dataLength = new String[] { "30" };

	/**
	 * Each data-field array holds one two-digit hex string per byte, and element 0 is the last
	 * byte of that field on the wire.
	 */
	public String[] options = new String[] { "82", "34", "33", "33" };

	public String[] passdata = new String[] { "33", "33", "33", "33" };

	public String[] operadata = new String[] { "33", "33", "33", "33" };

	public String[] biaoShi = new String[] { "ff", "4c" };

	public String[] ciShu1 = new String[] { "00", "00" };

	public String[] ciShu2 = new String[] { "00", "00" };

	public String[] buy = new String[] { "00", "00", "00", "10" };

	public String[] dianJia = new String[] { "27", "10" };

	public String[] dianJiaBak = new String[] { "00", "00", "00", "00", "00", "00" };

	public String[] quHao = new String[] { "ff", "ff" };

	public String[] alarmE = new String[] { "00", "00", "00", "05" };

	public String[] overLoad = new String[] { "00", "00", "00", "00" };

	public String[] jieTi = new String[] { "00", "00", "00", "00", "00", "00" };

	public String[] bianBi = new String[] { "00", "01" };

	/**
	 * Holds the check byte and the end sign. checkCode only gets a real value once init or the
	 * byte[] constructor has run.
	 */
	private MessageBottom messageBottom = new MessageBottom();

	/**
	 * Leaves every field at the defaults above; call init before the inherited bytes are used.
	 */
	public kaiHu() {

	}

	/**
	 * Parses a frame laid out as init writes it, so msg needs at least 60 bytes. index advances by
	 * each field's width in the same order init uses.
	 */
	public kaiHu(byte[] msg) {
		int index = 0;

		byte[] headBytes = ByteTool.subByte(msg, index, 8);
		head = new MessageHead(headBytes);
		index += 8;

		// index advances by controlCode.length, which is 1 and matches the single byte read.
		controlCode[0]=DataConverter.bytesToHexString(ByteTool.subByte(msg, index, 1));
		index += controlCode.length;

		// The length byte is sliced out first and then copied as its one byte.
		byte[] dataLengthBytes = ByteTool.subByte(msg, index, dataLength.length);
		index += dataLength.length;
		dataLength[0]=DataConverter.bytesToHexString(ByteTool.subByte(dataLengthBytes, 0, 1));

		// Multi-byte fields are read in reverse, so wire offset 3 goes to element 0 and offset 0
		// goes to element 3.
		byte[] optionsBytes = ByteTool.subByte(msg, index, options.length);
		index += options.length;
		options[0]=DataConverter.bytesToHexString(ByteTool.subByte(optionsBytes, 3, 1));
		options[1]=DataConverter.bytesToHexString(ByteTool.subByte(optionsBytes, 2, 1));
		options[2]=DataConverter.bytesToHexString(ByteTool.subByte(optionsBytes, 1, 1));
		options[3]=DataConverter.bytesToHexString(ByteTool.subByte(optionsBytes, 0, 1));

		byte[] passdataBytes = ByteTool.subByte(msg, index, passdata.length);
		index += passdata.length;
		passdata[0]=DataConverter.bytesToHexString(ByteTool.subByte(passdataBytes, 3, 1));
		passdata[1]=DataConverter.bytesToHexString(ByteTool.subByte(passdataBytes, 2, 1));
		passdata[2]=DataConverter.bytesToHexString(ByteTool.subByte(passdataBytes, 1, 1));
		passdata[3]=DataConverter.bytesToHexString(ByteTool.subByte(passdataBytes, 0, 1));

		byte[] operadataBytes = ByteTool.subByte(msg, index, operadata.length);
		index += operadata.length;
		operadata[0]=DataConverter.bytesToHexString(ByteTool.subByte(operadataBytes, 3, 1));
		operadata[1]=DataConverter.bytesToHexString(ByteTool.subByte(operadataBytes, 2, 1));
		operadata[2]=DataConverter.bytesToHexString(ByteTool.subByte(operadataBytes, 1, 1));
		operadata[3]=DataConverter.bytesToHexString(ByteTool.subByte(operadataBytes, 0, 1));

		byte[] biaoShiBytes = ByteTool.subByte(msg, index, biaoShi.length);
		index += biaoShi.length;
		// Two-byte fields swap their pair, so wire bytes 4c ff give the default {"ff","4c"}.
		biaoShi[0]=DataConverter.bytesToHexString(ByteTool.subByte(biaoShiBytes, 1, 1));
		biaoShi[1]=DataConverter.bytesToHexString(ByteTool.subByte(biaoShiBytes, 0, 1));

		byte[] ciShu1Bytes = ByteTool.subByte(msg, index, ciShu1.length);
		index += ciShu1.length;
		ciShu1[0]=DataConverter.bytesToHexString(ByteTool.subByte(ciShu1Bytes, 1, 1));
		ciShu1[1]=DataConverter.bytesToHexString(ByteTool.subByte(ciShu1Bytes, 0, 1));

		byte[] ciShu2Bytes = ByteTool.subByte(msg, index, ciShu2.length);
		index += ciShu2.length;
		ciShu2[0]=DataConverter.bytesToHexString(ByteTool.subByte(ciShu2Bytes, 1, 1));
		ciShu2[1]=DataConverter.bytesToHexString(ByteTool.subByte(ciShu2Bytes, 0, 1));

		byte[] buyBytes = ByteTool.subByte(msg, index, buy.length);
		index += buy.length;
		// Example: wire bytes 10 00 00 00 land as {"00","00","00","10"}, the same value as the
		// default buy.
		buy[0]=DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 3, 1));
		buy[1]=DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 2, 1));
		buy[2]=DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 1, 1));
		buy[3]=DataConverter.bytesToHexString(ByteTool.subByte(buyBytes, 0, 1));

		byte[] dianJiaBytes = ByteTool.subByte(msg, index, dianJia.length);
		index += dianJia.length;
		dianJia[0]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBytes, 1, 1));
		dianJia[1]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBytes, 0, 1));

		byte[] dianJiaBakBytes = ByteTool.subByte(msg, index, dianJiaBak.length);
		index += dianJiaBak.length;
		// Six-byte fields reverse all six bytes, so wire offset 5 lands in element 0.
		dianJiaBak[0]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBakBytes, 5, 1));
		dianJiaBak[1]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBakBytes, 4, 1));
		dianJiaBak[2]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBakBytes, 3, 1));
		dianJiaBak[3]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBakBytes, 2, 1));
		dianJiaBak[4]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBakBytes, 1, 1));
		dianJiaBak[5]=DataConverter.bytesToHexString(ByteTool.subByte(dianJiaBakBytes, 0, 1));

		byte[] quHaoBytes = ByteTool.subByte(msg, index, quHao.length);
		index += quHao.length;
		quHao[0]=DataConverter.bytesToHexString(ByteTool.subByte(quHaoBytes, 1, 1));
		quHao[1]=DataConverter.bytesToHexString(ByteTool.subByte(quHaoBytes, 0, 1));

		byte[] alarmBytes = ByteTool.subByte(msg, index, alarmE.length);
		index += alarmE.length;
		alarmE[0]=DataConverter.bytesToHexString(ByteTool.subByte(alarmBytes, 3, 1));
		alarmE[1]=DataConverter.bytesToHexString(ByteTool.subByte(alarmBytes, 2, 1));
		alarmE[2]=DataConverter.bytesToHexString(ByteTool.subByte(alarmBytes, 1, 1));
		alarmE[3]=DataConverter.bytesToHexString(ByteTool.subByte(alarmBytes, 0, 1));

		byte[] overLoadBytes = ByteTool.subByte(msg, index, overLoad.length);
		index += overLoad.length;
		overLoad[0]=DataConverter.bytesToHexString(ByteTool.subByte(overLoadBytes, 3, 1));
		overLoad[1]=DataConverter.bytesToHexString(ByteTool.subByte(overLoadBytes, 2, 1));
		overLoad[2]=DataConverter.bytesToHexString(ByteTool.subByte(overLoadBytes, 1, 1));
		overLoad[3]=DataConverter.bytesToHexString(ByteTool.subByte(overLoadBytes, 0, 1));

		byte[] jieTiBytes = ByteTool.subByte(msg, index, jieTi.length);
		index += jieTi.length;
		jieTi[0]=DataConverter.bytesToHexString(ByteTool.subByte(jieTiBytes, 5, 1));
		jieTi[1]=DataConverter.bytesToHexString(ByteTool.subByte(jieTiBytes, 4, 1));
		jieTi[2]=DataConverter.bytesToHexString(ByteTool.subByte(jieTiBytes, 3, 1));
		jieTi[3]=DataConverter.bytesToHexString(ByteTool.subByte(jieTiBytes, 2, 1));
		jieTi[4]=DataConverter.bytesToHexString(ByteTool.subByte(jieTiBytes, 1, 1));
		jieTi[5]=DataConverter.bytesToHexString(ByteTool.subByte(jieTiBytes, 0, 1));

		byte[] bianBiBytes = ByteTool.subByte(msg, index, bianBi.length);
		index += bianBi.length;
		bianBi[0]=DataConverter.bytesToHexString(ByteTool.subByte(bianBiBytes, 1, 1));
		bianBi[1]=DataConverter.bytesToHexString(ByteTool.subByte(bianBiBytes, 0, 1));

		// After the data field index is 58, so the check byte and the end sign are read from the
		// last two positions.
		messageBottom.checkCode[0]=DataConverter.bytesToHexString(ByteTool.subByte(msg, index, 1));
		index += messageBottom.checkCode.length;

		messageBottom.endSign[0]=DataConverter.bytesToHexString(ByteTool.subByte(msg, index, 1));
		index += messageBottom.endSign.length;
	}

	/**
	 * Builds the frame in wire order, then offsets the data field, then computes the check byte.
	 * This order matters because the sum must cover the data bytes after the 0x33 offset.
	 */
	@Override
	public void init() {
		// The size is 8 + 1 + 1 + 48 + 2 = 60, where the trailing 2 reserves the check byte and
		// the end sign. It follows the array lengths, but the 48 in the loop below and the
		// dataLength value do not.
		this.bytes = new byte[8 + controlCode.length + dataLength.length + options.length + passdata.length
				+ operadata.length + biaoShi.length + ciShu1.length + ciShu2.length + buy.length + dianJia.length
				+ dianJiaBak.length + quHao.length + alarmE.length + overLoad.length + jieTi.length + bianBi.length
				+ 2];
		int index = 0;

		// Only the first 8 bytes of head.toBytes() are copied, so it must return at least 8.
		byte[] data = head.toBytes();
		System.arraycopy(data, 0, this.bytes, index, 8);
		index += 8;

		data = DataConverter.hexStringToByte(getFieldString(controlCode));
		// Reversing puts element 0 last, the inverse of how the constructor reads fields back. For
		// the 1-byte fields it changes nothing.
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, controlCode.length);
		index += controlCode.length;

		data = DataConverter.hexStringToByte(getFieldString(dataLength));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, dataLength.length);
		index += dataLength.length;

		data = DataConverter.hexStringToByte(getFieldString(options));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, options.length);
		index += options.length;

		data = DataConverter.hexStringToByte(getFieldString(passdata));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, passdata.length);
		index += passdata.length;

		data = DataConverter.hexStringToByte(getFieldString(operadata));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, operadata.length);
		index += operadata.length;

		data = DataConverter.hexStringToByte(getFieldString(biaoShi));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, biaoShi.length);
		index += biaoShi.length;

		data = DataConverter.hexStringToByte(getFieldString(ciShu1));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, ciShu1.length);
		index += ciShu1.length;

		data = DataConverter.hexStringToByte(getFieldString(ciShu2));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, ciShu2.length);
		index += ciShu2.length;

		data = DataConverter.hexStringToByte(getFieldString(buy));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, buy.length);
		index += buy.length;

		data = DataConverter.hexStringToByte(getFieldString(dianJia));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, dianJia.length);
		index += dianJia.length;

		data = DataConverter.hexStringToByte(getFieldString(dianJiaBak));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, dianJiaBak.length);
		index += dianJiaBak.length;

		data = DataConverter.hexStringToByte(getFieldString(quHao));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, quHao.length);
		index += quHao.length;

		data = DataConverter.hexStringToByte(getFieldString(alarmE));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, alarmE.length);
		index += alarmE.length;

		data = DataConverter.hexStringToByte(getFieldString(overLoad));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, overLoad.length);
		index += overLoad.length;

		data = DataConverter.hexStringToByte(getFieldString(jieTi));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, jieTi.length);
		index += jieTi.length;

		data = DataConverter.hexStringToByte(getFieldString(bianBi));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, this.bytes, index, bianBi.length);
		index += bianBi.length;

		// 数据域的48个字节各加0x33
		for (int i = 0; i < 48; i++) {
			// Positions 10 to 57 are exactly the 48 data bytes after the head, the control byte
			// and the length byte. The byte cast wraps, so a default "33" becomes 0x66 and 0xff
			// becomes 0x32.
			bytes[i + 10] = (byte) (bytes[i + 10] + 0x33);
		}
		// 校验码
		this.bytes[index] = 0x00;
		// index is 58 here, and the loop sums bytes 0 to 57, so the check byte itself is excluded.
		// The compound += on a byte keeps only the low 8 bits: a running total of 0x1a5 leaves
		// 0xa5.
		for (int i = 0; i < this.bytes.length - 2; i++) {
			this.bytes[index] += this.bytes[i];
		}

		// Copies the computed check byte into messageBottom so getString shows the value that was
		// actually written.
		messageBottom.checkCode[0]=DataConverter.bytesToHexString(ByteTool.subByte(this.bytes, index, 1));
		index += messageBottom.checkCode.length;

		// The end sign is taken from messageBottom and fills the final position, index 59.
		data = DataConverter.hexStringToByte(getFieldString(messageBottom.endSign));
		data = ByteTool.reverse(data);
		System.arraycopy(data, 0, bytes, index, messageBottom.endSign.length);
		index += messageBottom.endSign.length;
	}

	/**
	 * Renders the head text, then each field in wire order followed by "|", then the bottom text.
	 * It reads the field arrays rather than bytes.
	 */
	@Override
	protected String getString() {
		String msgString = "";
		msgString += head.toString();

		msgString += getNioFieldString(controlCode) + "|";

		msgString += getNioFieldString(dataLength) + "|";

		msgString += getNioFieldString(options) + "|";

		msgString += getNioFieldString(passdata) + "|";

		msgString += getNioFieldString(operadata) + "|";

		msgString += getNioFieldString(biaoShi) + "|";

		msgString += getNioFieldString(ciShu1) + "|";

		msgString += getNioFieldString(ciShu2) + "|";

		msgString += getNioFieldString(buy) + "|";

		msgString += getNioFieldString(dianJia) + "|";

		msgString += getNioFieldString(dianJiaBak) + "|";

		msgString += getNioFieldString(quHao) + "|";

		msgString += getNioFieldString(alarmE) + "|";

		msgString += getNioFieldString(overLoad) + "|";

		msgString += getNioFieldString(jieTi) + "|";

		msgString += getNioFieldString(bianBi) + "|";

		msgString += messageBottom.toString();
		return msgString;
	}

	/**
	 * Only exercises DateUtil and never touches the frame.
	 */
	public static void main(String[] args) {
		// The pattern reads hour, day, month and two-digit year in that order. The output pattern
		// puts a literal "20" before the two-digit year.
		Date date=DateUtil.parseDate("15210714","HHddMMyy");
		System.out.println(DateUtil.formatDate(date, "20yy-MM-dd"));
	}
}
