package cn.com.cyroza.admin.model;

import java.util.List;

import lombok.Data;

/**
 * 合同表格中要纵向合并的单元格: 从 rowFrom 到 rowTo(含)的行, columnIndex 中的列; type 0 合并全部列, 其余只合并保证金列
 */
@Data
public class RowCellIndex {

	private int rowFrom;

	/**
	 * Starts at 0. For example, rowFrom 4 after three add() calls covers rows 4 to 6.
	 */
	private int rows;

	private List<Integer> columnIndex;

	private int type;

	/**
	 * 计入一行, 每行(含第一行)调用一次
	 */
	public void add() {
		rows++;
	}

	public int getRowTo() {
		return rowFrom + rows - 1;
	}
}
