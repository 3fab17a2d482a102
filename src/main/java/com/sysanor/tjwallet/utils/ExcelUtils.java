/*
 * Reads and writes batch transfer lists as Excel sheets through Apache POI, one
 * BatchTransferFilInfo per row. writeExcel writes a header row, then one row per entry with name,
 * address, amount and status as "1" or "0", then a last row whose first cell is "*". readExcel
 * skips row 0, maps columns 0 to 3 back to the same fields and stops at the "*" row, so it reads
 * the layout that writeExcel produces. getCellAsString turns each cell into text for readExcel,
 * evaluating formulas first, and checkIfExcelFile screens files by extension.
 */
package com.sysanor.tjwallet.utils;

import com.sysanor.tjwallet.entity.batchTransferFil.BatchTransferFilInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtils {

    //通过文件后缀判断是否为 Excel 文件
    public static boolean checkIfExcelFile(File file){
        if(file == null){
            return false;
        }

        // The extension is the text after the last dot and is compared case-sensitively:
        // "pay.xlsx" gives true, "pay.XLS" false, and "pay" (a single part) false.
        String[] names = file.getName().split("\\.");

        if(names.length < 2)
            return false;

        String ext = names[names.length - 1];

        return "xls".equals(ext) || "xlsx".equals(ext);
    }



    public static String getCellAsString(Row row, int columnIndex, FormulaEvaluator formulaEvaluator) {
        String value = "";
        try {
            // Formula cells yield their computed value. Blank or error results fall to the default
            // branch and give "", and any exception is printed and also gives "".
            Cell cell = row.getCell(columnIndex);
            CellValue cellValue = formulaEvaluator.evaluate(cell);
            switch (cellValue.getCellType()) {
                case BOOLEAN:
                    value = ""+cellValue.getBooleanValue();
                    break;
                case NUMERIC:
                    double numericValue = cellValue.getNumberValue();
                    // Date-formatted numbers are rendered as dd/MM/yy; other numbers go through
                    // double concatenation, so 100 becomes "100.0" and 12.5 becomes "12.5".
                    if(DateUtil.isCellDateFormatted(cell)) {
                        double date = cellValue.getNumberValue();
                        SimpleDateFormat formatter =
                                new SimpleDateFormat("dd/MM/yy");
                        value = formatter.format(DateUtil.getJavaDate(date));
                    } else {
                        value = ""+numericValue;
                    }
                    break;
                case STRING:
                    value = ""+cellValue.getStringValue();
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static List<BatchTransferFilInfo> readExcel(File file) throws FileNotFoundException {

        // Null is returned for a null or missing file and for any failure while parsing;
        // FileNotFoundException can come only from opening the stream.
        if(file == null)
            return null;



        if(!file.exists()){
            LogUtils.log("文件不存在");
            return null;
        }

        FileInputStream inputStream = new FileInputStream(file);
        Workbook workbook = null;
        try{


            workbook = WorkbookFactory.create(inputStream);
            // Only the first sheet is read.
            Sheet sheet = workbook.getSheetAt(0);

            int totalRowNum = sheet.getPhysicalNumberOfRows();

            FormulaEvaluator formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();

            List<BatchTransferFilInfo> batchTransferFilInfoList = new ArrayList<>();

            // Row 0 is the header and is skipped; the loop bound is the sheet's count of physical
            // rows.
            for(int i = 1; i < totalRowNum; i ++){
                Row row = sheet.getRow(i);

                int totalCellNum = row.getPhysicalNumberOfCells();

                BatchTransferFilInfo info = new BatchTransferFilInfo();

                String valStar = getCellAsString(row, 0, formulaEvaluator);

                //如果这里是*号。退出构建
                if(valStar.equalsIgnoreCase("*")){
                    break;
                }

                // Columns past index 3 are ignored, and a row with fewer cells leaves the later
                // fields unset.
                for(int j = 0; j < totalCellNum && j < 4; j ++){

                    String cellString = getCellAsString(row,j,formulaEvaluator);

                    switch (j){
                        case 0:{
                            info.setUserName(cellString);
                            break;
                        }
                        case 1:{
                            info.setWalletAddress(cellString);
                            break;
                        }
                        case 2:{
                            // The amount text is parsed as a BigDecimal, for example "100.0"
                            // becomes 100.0. Text that is not a number throws and makes the whole
                            // read return null.
                            info.setTransferValue(new BigDecimal(cellString));
                            break;
                        }
                        case 3:{
                            // Only the exact texts "0" and "1" set the status; a numeric cell
                            // holding 1 reads as "1.0", so setSuccess is not called.
                            if(cellString.equalsIgnoreCase("0"))
                                info.setSuccess(false);
                            else if(cellString.equalsIgnoreCase("1"))
                                info.setSuccess(true);
                            break;
                        }
                    }
                }
                batchTransferFilInfoList.add(info);
            }

            return batchTransferFilInfoList;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(workbook != null)
                    workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return null;


    }


    public static void writeExcel(List<BatchTransferFilInfo> infoList, File file){

        // The target file must already exist; a null or missing file is logged and nothing is
        // written.
        if(file == null){
            LogUtils.logError(" writeExcel file == null");
            return ;
        }

        if(!file.exists()){
            LogUtils.logError(" writeExcel !file.exists()");
            return;
        }

        Workbook hssfWorkbook;
        OutputStream outputStream = null;
        try{

            // An .xls file is written back as .xls, any other as .xlsx.
            hssfWorkbook = file.getName().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();


            //创建一个表
            Sheet sheet = hssfWorkbook.createSheet();

            //向excel写入数据

            for(int i = 0; i < infoList.size() + 2; i ++){

                Row row = sheet.createRow(i);

                if(i == 0){

                    for(int j = 0; j < 4; j ++){
                        Cell cell = row.createCell(j);
                        String value;
                        switch (j){
                            case 0:{
                                value = "名称";
                                break;
                            }
                            case 1:{
                                value = "地址";
                                break;
                            }
                            case 2:{
                                value = "金额";
                                break;
                            }
                            case 3:{
                                value = "状态";
                                break;
                            }
                            default:{
                                continue;
                            }
                        }
                        cell.setCellValue(value);
                    }
                    continue;
                }


                if(i == infoList.size() + 1){
                    Cell cell = row.createCell(0);

                    cell.setCellValue("*");
                    continue;
                }

                // Row i holds entry i-1 because row 0 is the header.
                BatchTransferFilInfo info = infoList.get(i - 1);
                for(int j  = 0; j < 4; j ++){

                    String value;
                    Cell cell = row.createCell(j);
                    switch (j){
                        case 0:{
                            value = info.getUserName();
                            break;
                        }
                        case 1:{
                            value = info.getWalletAddress();
                            break;
                        }
                        case 2:{
                            // The amount is stored as a text cell from BigDecimal.toString, which
                            // readExcel reads back through its STRING branch.
                            value = info.getTransferValue().toString();
                            break;
                        }
                        case 3:{
                            // The status is written as "1" or "0" text, the only values readExcel
                            // maps back.
                            value = info.isSuccess() ? "1" : "0";
                            break;
                        }
                        default:{
                            continue;
                        }
                    }
                    cell.setCellValue(value);

                }
            }


            // The file is opened only after the whole sheet is built, so an exception while
            // building leaves it untouched. Opening it truncates the file, and the new workbook
            // replaces all of its previous contents.
            outputStream = new FileOutputStream(file);
            hssfWorkbook.write(outputStream);
            outputStream.flush();
            outputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
