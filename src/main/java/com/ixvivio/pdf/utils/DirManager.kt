/*
 * Builds storage paths for a MyPDF folder next to the public Documents directory, with a Document
 * subfolder inside it; it only makes File objects and never creates the directories on disk.
 */
package com.ixvivio.pdf.utils

import android.os.Environment

import java.io.File

/**
 * 存放 资源文件的管理类
 */
object DirManager {
    const val ROOT_DIR_NAME: String = "MyPDF"

    private const val DOCUMENT_DIR_NAME = "Document"//文档 目录名

    /**
     * 公共 Documents 目录的上级目录
     */
    private val parentDir: File by lazy {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            .parentFile
    }

    /**
     * 通过 目录名称 得到一个目录
     *
     */
    private fun getDirectory(directoryName: String): File {
        // Yields parentDir/MyPDF/<directoryName>, for example parentDir/MyPDF/Document.
        return File(File(parentDir, ROOT_DIR_NAME), directoryName)
    }

    fun getDocumentDirectory(): File {
        return getDirectory(DOCUMENT_DIR_NAME)
    }
}
